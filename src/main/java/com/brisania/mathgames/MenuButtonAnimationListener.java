/*
 * Listens to the click animation of a main-menu button and, 50 ms after it ends, posts
 * ButtonActionRunnable on a Handler. The runnable reads the stored activity, view and button id to
 * act on the press.
 */
package com.brisania.mathgames;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class MenuButtonAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final View view;
    final int buttonId;

    MenuButtonAnimationListener(MainActivity activity, View view, int buttonId) {
        this.activity = activity;
        this.view = view;
        this.buttonId = buttonId;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A Handler runs the action only after the animation has fully ended.
        Handler handler = new Handler();
        Runnable runnable = new ButtonActionRunnable(this);

        handler.postDelayed(runnable, 50);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
