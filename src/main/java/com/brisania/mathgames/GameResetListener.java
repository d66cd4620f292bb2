/*
 * Resets a game round once a view's animation finishes. After the end callback it waits 50 ms,
 * then checks that the view's current animation has ended. If so, it clears the animation,
 * dismisses the activity's end dialog, zeroes the question, win and lose counters, empties the dot
 * layout and calls initViews to rebuild the round. It writes GameActivity's fields directly, so
 * those fields must exist before the animation runs.
 */
package com.brisania.mathgames;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class GameResetListener implements Animation.AnimationListener {
    final GameActivity activity;
    final View view;

    GameResetListener(GameActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A Handler built with no arguments binds to the calling thread's looper, so the runnable
        // runs on the same UI thread that delivered the animation callback.
        Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                if (view.getAnimation().hasEnded()){
                    view.clearAnimation();
                    view.setAnimation(null);
                    activity.endDialog.dismiss();
                    activity.questionCount = 0;
                    activity.winCount = 0;
                    activity.loseCount = 0;
                    activity.dotLayout.removeAllViews();
                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("please wait..");
                    progressDialog.show();
                    progressDialog.dismiss();
                    activity.initViews();
                }
            }
        };

        handler.postDelayed(r, 50);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
