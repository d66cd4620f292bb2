/*
 * Opens the game screen for a tapped level after its click animation ends. The adapter creates one
 * per click, passing the row's holder, its position and the unlocked count read at bind time. 50
 * ms after the end callback it checks that the row's animation has ended and clears it. Only if
 * the position is at most that count does it start GameActivity with the operator and the 1-based
 * level, then finish the level list.
 */
package com.brisania.mathgames;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;

import com.safedk.android.utils.Logger;

class NextLevelListener implements Animation.AnimationListener {
    final LevelAdapter adapter;
    final LevelAdapter.LevelViewHolder holder;
    /**
     * Zero-based position of the tapped row.
     */
    final int level;
    final int unlockedLevel;

    NextLevelListener(LevelAdapter adapter, LevelAdapter.LevelViewHolder holder, int level, int unlockedLevel) {
        this.adapter = adapter;
        this.holder = holder;
        this.level = level;
        this.unlockedLevel = unlockedLevel;
    }

    // Logs the call and skips a null intent before starting the activity
    private static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                if (holder.itemView.getAnimation().hasEnded()){
                    holder.itemView.clearAnimation();
                    holder.itemView.setAnimation(null);
                    // Same rule as the adapter's unlock check: with a count of 0, position 0 still
                    // passes because 0 <= 0.
                    if (NextLevelListener.this.level <= unlockedLevel){
                    Intent intent = new Intent(adapter.context, GameActivity.class);
                    // The adapter's context is the application context, and starting an activity
                    // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", adapter.operator);
                    // The level extra is 1-based: position 0 launches level 1.
                    intent.putExtra("level", level+1);
                    startActivityLogged(adapter.context, intent);
                    adapter.activity.finish();
                    }
                }
            }
        };

        handler.postDelayed(r, 50);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
