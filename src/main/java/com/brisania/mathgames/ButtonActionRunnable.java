/*
 * Carries out a main-menu button's action once its click animation is over:
 * MenuButtonAnimationListener posts this runnable, which reads the activity, view and button id
 * from that listener. It clears the finished animation from the view and branches on the id.
 * Depending on the button it starts LevelActivity with an operation code, opens the in-app ads
 * screen or settings, shows a short toast, or opens a share chooser.
 */
package com.brisania.mathgames;

import android.content.Intent;
import android.widget.Toast;

import com.brisania.mathgames.ads.InAppAdsActivity;

class ButtonActionRunnable implements Runnable {
    final MenuButtonAnimationListener listener;

    ButtonActionRunnable(MenuButtonAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Acts only once the animation has really ended.
        if (listener.view.getAnimation().hasEnded()) {
            listener.view.clearAnimation();
            listener.view.setAnimation(null);
            int id = listener.buttonId;
            // The five operation buttons map to one char extra "type" that LevelActivity reads
            // with getChar: addition '+', substraction '-', multiply '*', division '/', and 'a'
            // for all.
            if (id == R.id.addition || id == R.id.multiply || id == R.id.substraction || id == R.id.division || id == R.id.all) {
                char type;
                if (id == R.id.addition) type = '+';
                else if (id == R.id.substraction) type = '-';
                else if (id == R.id.multiply) type = '*';
                else if (id == R.id.division) type = '/';
                else type = 'a';

                Intent intent = new Intent(listener.activity.getApplicationContext(), LevelActivity.class);
                intent.putExtra("type", type);
                listener.activity.launchActivity(intent);
            } else if (id == R.id.moreapps) {
                Intent intent = new Intent(listener.activity.getApplicationContext(), InAppAdsActivity.class);
                listener.activity.startActivity(intent);
            } else if (id == R.id.settings) {
                Intent intent = new Intent(listener.activity.getApplicationContext(), SettingsActivity.class);
                listener.activity.launchActivity(intent);
            } else if (id == R.id.removeads) {
                Toast.makeText(listener.activity.getApplicationContext(), "This feature is available after few days", Toast.LENGTH_SHORT).show();
            } else if (id == R.id.share) {
                // Any exception from launching the chooser is swallowed, so a failed share leaves
                // the menu as it was.
                try {
                    listener.activity.startActivity(Intent.createChooser(listener.activity.shareIntent, "choose one"));
                } catch (Exception ignored) {
                }
            }
        }
    }
}
