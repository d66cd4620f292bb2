/*
 * Binds level names to RecyclerView rows and shows each row as locked or unlocked, based on how
 * many rows the database holds for the current game type. The operator char picks the game-type
 * key used for that count. Each bind queries the database, sets the lock icon and background, and
 * attaches a click handler. That handler plays an optional sound, runs a click animation and hands
 * off to NextLevelListener. The bind then plays an entry animation whose direction depends on
 * whether the list is moving down or up.
 */
package com.brisania.mathgames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.mathgames.db.LevelDatabase;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<String> levels;
    LevelActivity activity;
    /**
     * Position of the most recently bound row. It starts at -1 so the first bind, at any position,
     * counts as moving down the list.
     */
    int lastAnimatedPosition = -1;
    private LayoutInflater inflater;
    Typeface typeface;
    char operator;
    String gameType;
    LevelDatabase database;
    SoundPlayer soundPlayer;
    SharedPreferences preferences;

    public LevelAdapter(LevelActivity activity, ArrayList<String> levels, char operator){
        this.activity = activity;
        context = activity.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.levels = levels;
        this.operator = operator;
        database = new LevelDatabase();
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        soundPlayer = new SoundPlayer(context, R.raw.click);
        // Maps the operator to the key under which completed levels are counted; any other char
        // leaves gameType null.
        if (operator == '+')
            gameType = "plus";
        else if (operator == '-')
            gameType = "minus";
        else if (operator == '*')
            gameType = "multiplay";
        else if (operator == '/')
            gameType = "divide";
        else if (operator == 'a')
            gameType = "all123";

        // The font is loaded once here and reused for every row title.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/robo.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a pooled holder is only
        // reused at the position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof LevelViewHolder){
            LevelViewHolder mHolder = (LevelViewHolder) holder;
            mHolder.title.setText(levels.get(position));
            mHolder.title.setTypeface(typeface);
            mHolder.number.setText(""+(position+1));
            mHolder.number.setShadowLayer(6, 0, 5, Color.BLACK);

            //Unlock level
            int userLevel = database.countRows(context, gameType);

            // With no stored rows only position 0 is open; otherwise positions 0 through userLevel
            // are open, e.g. a count of 3 unlocks positions 0-3, shown as levels 1-4.
            if (userLevel == 0 && position == 0){
                mHolder.lockIcon.setImageResource(R.mipmap.unlock);
                mHolder.container.setBackgroundResource(R.mipmap.list_item_green);
            }else if (userLevel != 0 && position <= userLevel){
                mHolder.lockIcon.setImageResource(R.mipmap.unlock);
                mHolder.container.setBackgroundResource(R.mipmap.list_item_green);
            }else{
                mHolder.lockIcon.setImageResource(R.mipmap.lock);
                mHolder.container.setBackgroundResource(R.mipmap.list_item_red);
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.click_effect);

            // Fresh params on each bind make the row fill the list's width, whatever the inflated
            // layout requested.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mHolder.itemView.setLayoutParams(layoutParams);
            // The lambda captures userLevel as read at bind time; NextLevelListener compares the
            // clicked position against that value, not a fresh count.
            mHolder.itemView.setOnClickListener((view)->{
                if (preferences.getBoolean("click_sound", true)){
                    soundPlayer.playSound(R.raw.click);
                }
                mHolder.itemView.startAnimation(animation);
                animation.setAnimationListener(new NextLevelListener(this, mHolder, position, userLevel));
            });
            Animation ai;
            // A position above the last bound one means scrolling down and plays fall_up;
            // otherwise fall_down. E.g. binding 4 after 3 uses fall_up, and binding 2 after 3 uses
            // fall_down.
            if (position > lastAnimatedPosition){
           ai = AnimationUtils.loadAnimation(context, R.anim.fall_up);
           }else{
           ai = AnimationUtils.loadAnimation(context, R.anim.fall_down);
           }
            mHolder.itemView.startAnimation(ai);
            // Updated after the animation is chosen, so the next bind compares against this row.
            lastAnimatedPosition = position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class LevelViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private ImageView lockIcon;
        private TextView number;
        private LinearLayout container;

        public LevelViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on each bind.
            title = itemView.findViewById(R.id.level);
            number = itemView.findViewById(R.id.num);
            lockIcon = itemView.findViewById(R.id.lock);
            container = itemView.findViewById(R.id.list_layout);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item,parent,false);
        return new LevelViewHolder(itemView);
    }
}
