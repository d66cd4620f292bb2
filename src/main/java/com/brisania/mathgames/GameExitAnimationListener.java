package com.brisania.mathgames;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

/**
 * When the exit animation on view ends, this dismisses the activity's endDialog and finishes the
 * activity.
 */
class GameExitAnimationListener implements Animation.AnimationListener {
    final GameActivity activity;
    final View view;

    GameExitAnimationListener(GameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A Handler runs the exit only after the animation has fully ended.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Acts only once the animation has really ended.
                if (view.getAnimation().hasEnded()) {
                    view.clearAnimation();
                    view.setAnimation(null);
                    // The dialog is dismissed before finish so that it is not left attached to a
                    // finishing window.
                    activity.endDialog.dismiss();
                    activity.finish();
                }
            }
        };

        // A short delay makes sure the animation has fully ended.
        handler.postDelayed(runnable, 50);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
