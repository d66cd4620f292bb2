/*
 * Runs a timed ten-question arithmetic round. onCreate reads the level extra and requests ads, and
 * initViews reads the operation extra, builds the progress dots, starts the one-minute
 * CountDownTimer, shows the first question and prepares the end dialog. generateQuestion draws
 * operands from a range set by the level and hands off to showQuestion, which puts the correct
 * answer in one of four slots and fills the others with nearby wrong values. Each slot's click
 * listener scores the answer, marks a dot, and then either generates the next question or, on the
 * tenth, fills in and shows the end dialog. The timer, the counts and the shared click animation
 * are fields used across these methods, and onPause and onResume stop and restart the timer.
 */
package com.brisania.mathgames;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisania.mathgames.ads.AdManager;
import com.brisania.mathgames.db.LevelDatabase;
import com.brisania.mathgames.db.LevelRecord;
import com.brisania.mathgames.firebase.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Random;

/**
 * questionCount, winCount and loseCount rise over a round and are read by the click listeners when
 * they fire, not when the listeners are attached.
 */
public class GameActivity extends AppCompatActivity {

    public AnalyticsLogger analytics;
    /**
     * Null when no round clock is running; the tenth answer and onPause cancel and clear it, and
     * onResume starts a new one only when it is null.
     */
    CountDownTimer timer;
    SharedPreferences settings;
    /**
     * One Animation instance is shared by the answer images and the dialog buttons, and each use
     * replaces its listener, so the listener set last handles the next animation end.
     */
    Animation clickAnimation;
    SoundPlayer soundPlayer, errorSound;
    TextView questionText, answerText, countText, totalText, winsText, loseText;
    ProgressBar loadingBar;
    ImageView homeButton, nextButton;
    RatingBar starsBar;
    LinearLayout dotLayout;
    /**
     * '+', '-', '*', '/', or 'a' for a random mix; any other char leaves answer and questionString
     * unchanged from before.
     */
    char operationType;
    /**
     * Sets the operand range through startGame, gives the divisor for division as level + 1, and
     * rises by one after a perfect round.
     */
    int level;
    int leftOperand = 0, rightOperand = 0, answer;
    /**
     * Parallel ids for the four answer slots: index i pairs a text view with its feedback image.
     */
    int[] answerIds = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4},
            imageIds = {R.id.img1, R.id.img2, R.id.img3, R.id.img4};
    String questionString, gameType;
    TextView[] answerViews = new TextView[answerIds.length];
    ImageView[] imageViews = new ImageView[imageIds.length];
    /**
     * digits equals level and range is ten times it, e.g. level 3 gives range 30; questionCount
     * runs from 1 to 10 and selects the dot to mark.
     */
    int digits, range, questionCount = 0, winCount = 0, loseCount = 0;
    Dialog endDialog;
    private AdManager adManager;
    /**
     * One dot per question, indexed by questionCount - 1.
     */
    View[] dotViews = new View[10];

    /**
     * Builds the dialog and binds its views and buttons without showing it; the total, win, loss
     * and star views it binds are filled only when a round ends.
     */
    private void showEndDialog() {
        endDialog = new Dialog(GameActivity.this, R.style.CustomDialog);
        endDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        endDialog.setContentView(R.layout.end_game_view);
        RelativeLayout relativeLayout = endDialog.findViewById(R.id.BannerView);
        AdManager.loadBannerAd(this, relativeLayout);
        // Sizes the window to the full display width and height.
        endDialog.getWindow().setLayout((int) (1.0 * getResources().getDisplayMetrics().widthPixels), (int) (1.0 * getResources().getDisplayMetrics().heightPixels));
        endDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Back presses and outside touches do not close it; the home and next buttons handle
        // leaving.
        endDialog.setCancelable(false);
        endDialog.setCanceledOnTouchOutside(false);
        homeButton = endDialog.findViewById(R.id.home);
        nextButton = endDialog.findViewById(R.id.next);
        starsBar = endDialog.findViewById(R.id.stars);
        totalText = endDialog.findViewById(R.id.totalTx);
        winsText = endDialog.findViewById(R.id.winsTx);
        loseText = endDialog.findViewById(R.id.loseTx);

        homeButton.setOnClickListener(view -> {
            // This click sound plays whatever the game_sound setting says, unlike the sounds in
            // showAnswerFeedback.
            soundPlayer.playSound(R.raw.click);
            view.startAnimation(clickAnimation);
            // The listener is set after startAnimation on the shared clickAnimation, replacing
            // whatever listener it held before.
            clickAnimation.setAnimationListener(new GameExitAnimationListener(GameActivity.this, view));
        });

        nextButton.setOnClickListener(view -> {
            soundPlayer.playSound(R.raw.click);
            view.startAnimation(clickAnimation);
            clickAnimation.setAnimationListener(new GameResetListener(GameActivity.this, view));
        });
    }

    /**
     * Shows questionString and lays out the four choices: a random slot gets answer, the other
     * three get wrong values, and each slot's parent layout gets a new click listener that
     * replaces the one from the previous question.
     */
    private void showQuestion() {
        questionCount++;
        questionText.setText(questionString);
        Random random = new Random();
        // Index 0 to 3 of the slot that holds the correct answer.
        int rand = random.nextInt(answerIds.length);
        Random random2;
        int FalseAns = 0;
        int previousCount = 0;
        // Holds the wrong values picked so far for duplicate checks; previousCount advances once
        // per wrong slot, and there are three wrong slots, so three entries suffice.
        int[] previousAnswers = new int[]{0, 0, 0};
        for (int i = 0; i < answerIds.length; i++) {
            if (i == rand) {
                imageViews[i] = findViewById(imageIds[i]);
                answerViews[i] = findViewById(answerIds[i]);
                answerViews[i].setShadowLayer(2, 2, 2, Color.BLACK);
                answerViews[i].setText(answer + "");
                RelativeLayout relativeLayout = (RelativeLayout) answerViews[i].getParent();
                int finalI = i;
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAnswerFeedback(answer + "", imageViews[finalI], true);
                        winCount++;
                        ((ImageView) dotViews[questionCount - 1].findViewById(R.id.dot_img)).setImageResource(R.mipmap.right);
                        // The tenth answered question ends the round instead of generating
                        // another.
                        if (questionCount == 10) {
                            totalText.setText("Total - 10");
                            winsText.setText("Wins - " + winCount);
                            loseText.setText("Lose - " + loseCount);
                            // Integer division maps wins to 0 to 5 stars, e.g. 7 wins give 35 / 10
                            // = 3.
                            starsBar.setRating(((winCount * 5) / 10));
                            // Only a perfect round records the level and switches the next button
                            // to the next-game image.
                            if (winCount == 10) {
                                LevelDatabase levelDatabase = new LevelDatabase();
                                ArrayList<LevelRecord> levels = levelDatabase.getLevels(getApplicationContext(), gameType);
                                // The level is stored when no records exist for this gameType, or
                                // when there are fewer records than the level number, e.g. 2
                                // stored levels and level 3 inserts 3.
                                if (levels != null) {
                                    if (levels.size() < level)
                                        levelDatabase.insertLevel(getApplicationContext(), new String[]{String.valueOf(level), "time"}, gameType);
                                } else {
                                    levelDatabase.insertLevel(getApplicationContext(), new String[]{String.valueOf(level), "time"}, gameType);
                                }
                                nextButton.setImageResource(R.mipmap.next_game);
                                // Raised after the insert, so the stored value is the level just
                                // cleared.
                                level++;
                            }
                            // Stops the clock so onFinish does not show the dialog a second time.
                            // Clearing timer lets the next round start a new one.
                            if (timer != null) {
                                elapsed = 0;
                                timer.cancel();
                                timer = null;
                            }
                            endDialog.show();
                        } else {
                            // Operands are zeroed before generateQuestion draws new ones.
                            leftOperand = 0;
                            rightOperand = 0;
                            // Leads back into showQuestion, which raises questionCount and rebinds
                            // every slot.
                            generateQuestion(operationType);
                        }
                    }
                });

            } else {

                int wrongAnswer;
                int FalseAnsRand = 0;
                // Wrong answer near the right one, re-rolled on a clash with the right answer or an earlier pick
                try {
                    Random random2a = new Random();
                    // Lower bound of the wrong value: digits plus a random 0 to answer, so it
                    // falls in [digits, answer + digits]; nextInt throws when answer + 1 is not
                    // positive.
                    FalseAnsRand = random2a.nextInt(answer + 1) + digits;
                    Random random2b = new Random();
                    // Upper bound falls in [answer + 1, answer + range], e.g. answer 12 and range
                    // 20 give 13 to 32.
                    int FalseAnsRangeEnd = random2b.nextInt(range) + (answer + 1);
                    random2 = new Random();
                    // When the lower bound exceeds the upper one this is zero or less, nextInt
                    // throws, and the catch block supplies the value; e.g. bounds 5 and 20 give 16
                    // choices, 5 to 20.
                    int validRange = FalseAnsRangeEnd - FalseAnsRand + 1;
                    FalseAns = random2.nextInt(validRange) + FalseAnsRand;
                    // The re-roll adds the answer to an offset of at least the lower bound, so
                    // with digits of one or more it lands above the answer.
                    if ((FalseAns == answer) || FalseAns <= 0) {
                        random2b = new Random();
                        FalseAns = answer + random2b.nextInt(validRange) + FalseAnsRand;
                    }
                    // Each earlier pick equal to the current value triggers one re-roll with the
                    // same formula, and the new value is not compared again.
                    for (int j = 0; j < 3; j++)
                        if (previousAnswers[j] == FalseAns) {
                            random2b = new Random();
                            FalseAns = answer + random2b.nextInt(validRange) + FalseAnsRand;
                        }
                    previousAnswers[previousCount] = FalseAns;
                    previousCount++;
                    wrongAnswer = FalseAns;
                } catch (Exception e) {
                    e.printStackTrace();
                    Random fallbackRandom = new Random();
                    wrongAnswer = fallbackRandom.nextInt(range) + (answer + 1);
                }
                // Copied into a final local so the listener below captures this slot's value.
                final int WRONG_ANSWER = wrongAnswer;
                imageViews[i] = findViewById(imageIds[i]);
                answerViews[i] = findViewById(answerIds[i]);
                answerViews[i].setShadowLayer(2, 2, 2, Color.BLACK);
                answerViews[i].setText(WRONG_ANSWER + "");
                RelativeLayout relativeLayout = (RelativeLayout) answerViews[i].getParent();
                final int finalI1 = i;
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAnswerFeedback(WRONG_ANSWER + "", imageViews[finalI1], false);
                        loseCount++;
                        ((ImageView) dotViews[questionCount - 1].findViewById(R.id.dot_img)).setImageResource(R.mipmap.wrong);
                        // Same end-of-round handling as a correct answer but without the level
                        // record, since winCount cannot reach 10 once a wrong answer has been
                        // counted.
                        if (questionCount == 10) {
                            totalText.setText("Total - 10");
                            winsText.setText("Wins - " + winCount);
                            loseText.setText("Lose - " + loseCount);
                            starsBar.setRating(((winCount * 5) / 10));
                            if (timer != null) {
                                elapsed = 0;
                                timer.cancel();
                                timer = null;
                            }
                            endDialog.show();
                        } else {
                            leftOperand = 0;
                            rightOperand = 0;
                            generateQuestion(operationType);
                        }
                    }
                });
            }
        }
    }


    /**
     * digits takes the level value and range becomes ten times it, which bounds the operands in
     * generateQuestion.
     */
    private void startGame(int digits, char type) {
        this.digits = digits;
        range = digits * 10;
        generateQuestion(type);
    }

    /**
     * Draws two operands with rightOperand no greater than leftOperand, sets answer,
     * questionString and gameType for the operation, then shows the question.
     */
    private void generateQuestion(char type) {
        Random random = new Random();
        // Draws 0 to range - 1 and turns a 0 into range, so leftOperand lies in 1 to range, e.g. 1
        // to 30 for range 30.
        leftOperand = random.nextInt(range);
        if (leftOperand <= 0)
            leftOperand = range;

        random = new Random();
        // Same step with leftOperand as the bound, so rightOperand lies in 1 to leftOperand and
        // subtraction never goes below zero.
        rightOperand = random.nextInt(leftOperand);
        if (rightOperand <= 0)
            rightOperand = leftOperand;

        if (type == '+') {
            answer = leftOperand + rightOperand;
            questionString = leftOperand + "" + type + "" + rightOperand + " = ?";
            gameType = "plus";
        } else if (type == '-') {
            answer = leftOperand - rightOperand;
            questionString = leftOperand + "" + type + "" + rightOperand + " = ?";
            gameType = "minus";
        } else if (type == '*') {
            answer = leftOperand * rightOperand;
            questionString = leftOperand + "" + type + "" + rightOperand + " = ?";
            gameType = "multiplay";
        } else if (type == '/') {
            // Division ignores rightOperand and divides by level + 1 with integer truncation, e.g.
            // 17 / 4 gives 4 at level 3.
            answer = leftOperand / (level + 1);
            questionString = leftOperand + "" + type + "" + (level + 1) + " = ?";
            gameType = "divide";
        } else if (type == 'a') {
            random = new Random();
            // Picks one of four operators for this question; gameType stays all123 whatever the
            // pick.
            int operatorIndex = random.nextInt(4);
            char[] operators = new char[]{'+', '-', '*', '/'};
            char operator = operators[operatorIndex];
            if (operator == '+') {
                answer = leftOperand + rightOperand;
            } else if (operator == '-') {
                answer = leftOperand - rightOperand;
            } else if (operator == '*') {
                answer = leftOperand * rightOperand;
            }
            questionString = leftOperand + "" + operator + "" + rightOperand + " = ?";
            // Division replaces the question text built just above so it shows level + 1 as the
            // divisor.
            if (operator == '/') {
                answer = leftOperand / (level + 1);
                questionString = leftOperand + "" + operator + "" + (level + 1) + " = ?";
            }
            gameType = "all123";
        }
        showQuestion();
    }

    /**
     * Seconds counted by onTick in the current minute; set back to zero whenever a timer is
     * cancelled or finishes.
     */
    int elapsed = 0;

    // One-minute round, ticking every second
    private void startTimer() {
        // 60000 ms in total with a 1000 ms interval; onTick counts elapsed seconds and onFinish
        // closes the round if no tenth answer did so first.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onFinish() {
                elapsed = 0;
                if (winCount == 10) {
                    nextButton.setImageResource(R.mipmap.next_game);
                    level++;
                } else {
                    // Unanswered questions count as losses, e.g. 6 wins after eight answers give 4
                    // losses, two wrong plus two unanswered.
                    loseCount = 10 - winCount;
                }
                totalText.setText("Total - 10");
                winsText.setText("Wins - " + winCount);
                loseText.setText("Lose - " + loseCount);
                starsBar.setRating(((winCount * 5) / 10));
                // Shows zero seconds left and an empty bar at the end.
                countText.setText(elapsed + "");
                loadingBar.setProgress(elapsed);
                // Skipped when initViews has not yet built the dialog.
                if (endDialog != null)
                    endDialog.show();
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                elapsed++;
                // The views are looked up here when initViews has not bound them, as when onResume
                // starts a timer first.
                if (countText != null)
                    countText.setText((60 - elapsed) + "");
                else {
                    countText = findViewById(R.id.count);
                    countText.setText((60 - elapsed) + "");
                }
                if (loadingBar == null)
                    loadingBar = findViewById(R.id.loading);
                // Progress as a percentage of the minute, e.g. 30 elapsed seconds give 50.
                loadingBar.setProgress((elapsed * 100) / 60);
            }
        }.start();
    }

    /**
     * Sets up one round: suppresses the ad manager, loads settings and sounds, builds ten empty
     * dots, then starts the clock and shows the first question.
     */
    public void initViews() {
        if (adManager != null) {
            adManager.setSuppressed(true);
            adManager.dismissProgress();
        }
        // game_sound is read from this private settings file on every answer.
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        soundPlayer = new SoundPlayer(getApplicationContext(), R.raw.click);
        errorSound = new SoundPlayer(getApplicationContext(), R.raw.error);
        // Needs the extra "type" (char); onCreate reads "level" (int). getExtras() returns null
        // without extras, which would throw here.
        operationType = getIntent().getExtras().getChar("type");
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_effect);
        loadingBar = findViewById(R.id.loading);
        loadingBar.setProgress(elapsed);
        countText = findViewById(R.id.count);
        countText.setShadowLayer(1, 2, 2, Color.BLACK);
        dotLayout = findViewById(R.id.dot_layout);
        for (int i = 0; i < 10; i++) {
            // Inflated without a parent and added in order, so dot i stands for question i + 1.
            dotViews[i] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dots, null);
            ((ImageView) dotViews[i].findViewById(R.id.dot_img)).setImageResource(R.mipmap.empty);
            dotViews[i].setPadding(3, 0, 3, 0);
            dotViews[i].setVisibility(View.VISIBLE);
            dotLayout.addView(dotViews[i]);
        }
        questionText = findViewById(R.id.question);
        questionText.setShadowLayer(2, 2, 2, Color.BLACK);
        answerText = findViewById(R.id.ans);
        answerText.setShadowLayer(2, 2, 2, Color.BLACK);
        // The timer starts before the first question is shown. showEndDialog runs last. A timer
        // that onResume started while the interstitial step waited is replaced by a full minute.
        if (timer != null) {
            elapsed = 0;
            timer.cancel();
        }
        startTimer();
        // The level doubles as the digit count that sets the operand range.
        startGame(level, operationType);
        showEndDialog();
    }

    /**
     * Shows the picked value and a correct or wrong image on the slot, plays the matching sound
     * when game_sound is true (false by default), then resets the slot after the click animation
     * ends.
     */
    public void showAnswerFeedback(String answerVal, ImageView imageView, boolean isCorrectAnswer) {
        answerText.setText(answerVal);
        if (isCorrectAnswer) {
            imageView.setImageResource(R.mipmap.ans_correct);
            if (settings.getBoolean("game_sound", false))
                soundPlayer.playSound(R.raw.click);
        } else {
            imageView.setImageResource(R.mipmap.ans_wrong);
            if (settings.getBoolean("game_sound", false))
                errorSound.playSound(R.raw.error);
        }
        imageView.startAnimation(clickAnimation);
        // Set after startAnimation on the shared animation, so it replaces listeners set by the
        // dialog buttons or by earlier answers.
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is bound to the calling thread's looper.
                Handler handle = new Handler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Skips the reset when the view's animation has been restarted and has not
                        // yet ended.
                        if (imageView.getAnimation().hasEnded()) {
                            imageView.clearAnimation();
                            imageView.setAnimation(null);
                            imageView.setImageResource(R.mipmap.ans_normal);
                            answerText.setText("");
                        }
                    }
                };
                handle.postDelayed(run, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ads are allowed again when the player leaves with back.
        super.onBackPressed();
        if (adManager != null)
            adManager.setSuppressed(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Read once: a perfect round raises level, and Next then plays the following level.
        level = getIntent().getExtras().getInt("level");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        analytics = new AnalyticsLogger(GameActivity.this);
        analytics.logStringEvent("GameActivity", "GameActivity");
        RelativeLayout relativeLayout = findViewById(R.id.BannerView);
        adManager = new AdManager();
        AdManager.loadBannerAd(this, relativeLayout);
        // onCreate does not call initViews, so the views and the round are set up by a later call
        // to it.
        AdManager.showInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            // Releases the banner and undoes the suppression and progress state set by initViews.
            adManager.destroyBanner();
            adManager.setSuppressed(false);
            adManager.dismissProgress();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adManager != null)
            adManager.pauseBanner();
        // Cancelling and clearing the timer resets elapsed, so onResume starts a full minute while
        // the question and score counts carry on.
        if (timer != null) {
            elapsed = 0;
            timer.cancel();
            timer = null;
        }
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        if (adManager != null)
            adManager.resumeBanner();
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts a timer only if none is running, such as after onPause, and not while the end
        // dialog shows a finished round.
        if (timer == null && (endDialog == null || !endDialog.isShowing()))
            startTimer();
    }
}
