/*
 * Drives GameActivity rounds under Robolectric by reading each question off the screen, computing
 * its answer and tapping a chosen slot, then advancing the main looper's virtual clock. start()
 * clears the active network so a round begins at once, while build() alone keeps the online path.
 * Checks cover the ten progress dots, the end dialog's totals and stars, and the row count
 * LevelDatabase reports per table.
 */
package com.brisania.mathgames;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brisania.mathgames.db.LevelDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Matches text such as "12/4 = ?": groups 1 and 3 are the operands and group 2 the operator;
     * negative operands do not match.
     */
    private static final Pattern QUESTION = Pattern.compile("(\\d+)([-+*/])(\\d+) = \\?");
    private final Application app = RuntimeEnvironment.getApplication();

    private static GameActivity build(char type, int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("type", type).putExtra("level", level);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /**
     * With no active network GameActivity takes its offline path, so the round starts at once
     * instead of after the five-second wait seen in the online test.
     */
    static GameActivity start(char type, int level) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return build(type, level);
    }

    /**
     * Runs every main-looper task due within ms of virtual time; no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A click's follow-up runs within the animation's time; nothing stays queued for later. */
    static void assertNothingQueuedPastADay() {
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toDays() < 1);
    }

    private static String text(Object view, int id) {
        View v = view instanceof Dialog ? ((Dialog) view).findViewById(id) : ((View) view).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String answer(GameActivity game, boolean right) {
        String q = text(game.getWindow().getDecorView(), R.id.question);
        Matcher m = QUESTION.matcher(q);
        assertTrue(q, m.matches());
        int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(3));
        char op = m.group(2).charAt(0);
        // Builds the expected slot text; '/' uses integer division, so "12/4 = ?" gives "3".
        String want = "" + (op == '+' ? a + b : op == '-' ? a - b : op == '*' ? a * b : a / b);
        View tap = null;
        int matches = 0;
        for (int id : new int[]{R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4}) {
            TextView slot = game.findViewById(id);
            boolean isRight = slot.getText().toString().equals(want);
            if (isRight) matches++;
            // Clicks the slot's parent view, not the TextView; when right is false, the last wrong
            // slot in id order is the one tapped.
            if (isRight == right) tap = (View) slot.getParent();
        }
        // Fails with the question text if no slot or several slots show the answer, before a null
        // tap could throw.
        assertEquals(q, 1, matches);
        tap.performClick();
        idle(500);
        assertNothingQueuedPastADay();
        return q;
    }

    private static int dot(GameActivity game, int i) {
        View dot = ((ViewGroup) game.findViewById(R.id.dot_layout)).getChildAt(i);
        return shadowOf(((ImageView) dot.findViewById(R.id.dot_img)).getDrawable()).getCreatedFromResId();
    }

    /**
     * marks holds ten characters, 'R' for a right answer and any other for wrong; each dot must
     * change as soon as its answer is tapped.
     */
    private static void play(GameActivity game, String marks) {
        for (int i = 0; i < 10; i++) {
            answer(game, marks.charAt(i) == 'R');
            assertEquals(marks.charAt(i) == 'R' ? R.mipmap.right : R.mipmap.wrong, dot(game, i));
        }
    }

    private static Dialog assertEndDialog(int wins, int lose) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Total - 10", text(dialog, R.id.totalTx));
        assertEquals("Wins - " + wins, text(dialog, R.id.winsTx));
        assertEquals("Lose - " + lose, text(dialog, R.id.loseTx));
        // Stars come from integer math on wins: 10 gives 5, 9 gives 4, 7 gives 3, 0 gives 0.
        assertEquals(wins * 5 / 10, ((RatingBar) dialog.findViewById(R.id.stars)).getRating(), 0);
        return dialog;
    }

    private int stored(String table) {
        return new LevelDatabase().countRows(app, table);
    }

    @Test
    public void perfectRoundStoresTheLevelAndNextPlaysTheNextLevel() {
        GameActivity game = start('/', 1);
        assertEquals(10, ((ViewGroup) game.findViewById(R.id.dot_layout)).getChildCount());
        for (int i = 0; i < 10; i++)
            assertEquals(R.mipmap.empty, dot(game, i));
        for (int i = 0; i < 10; i++) {
            // At level 1 each division question divides by 2; after Next, level 2 divides by 3.
            assertTrue(answer(game, true).endsWith("/2 = ?"));
            assertEquals(R.mipmap.right, dot(game, i));
        }
        Dialog dialog = assertEndDialog(10, 0);
        assertEquals(1, stored("divide"));
        // Pausing, resuming and a full idle minute with the dialog up all come before Next, which
        // must still close it and reset the dots.
        game.onPause();
        game.onResume();
        idle(60000);

        dialog.findViewById(R.id.next).performClick();
        idle(1000);
        assertNothingQueuedPastADay();
        assertFalse(dialog.isShowing());
        assertEquals(R.mipmap.empty, dot(game, 0));
        assertTrue(answer(game, true).endsWith("/3 = ?"));
    }

    @Test
    public void mixedRoundShowsItsTotalsAndHomeLeaves() {
        GameActivity game = start('+', 2);
        play(game, "RRWRRWRRRW");
        Dialog dialog = assertEndDialog(7, 3);
        // Seven of ten stores nothing; only a ten-of-ten round adds a row.
        assertEquals(0, stored("plus"));

        dialog.findViewById(R.id.home).performClick();
        idle(1000);
        assertNothingQueuedPastADay();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void endDialogShowsWhenTheMinuteRunsOut() {
        start('-', 1);
        idle(59000);
        // A dialog already exists at 59 s but stays hidden until the sixtieth second, when every
        // unanswered question counts as a loss.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle(1000);
        assertEndDialog(0, 10);
    }

    @Test
    public void onlineTheRoundStartsAfterTheInterstitialWaitWithAFullMinute() {
        GameActivity game = build('+', 1);
        ViewGroup dots = game.findViewById(R.id.dot_layout);
        // Online, no dots exist until the 5000 ms wait ends, and the minute counts from then, so
        // the dialog shows at 65 s in all.
        assertEquals(0, dots.getChildCount());
        idle(5000);
        assertEquals(10, dots.getChildCount());
        idle(59000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle(1000);
        assertEndDialog(0, 10);
    }

    @Test
    public void eachTypeAsksItsOwnQuestionsWithOneRightSlot() {
        for (char type : "+-*/a".toCharArray()) {
            GameActivity game = start(type, 3);
            for (int i = 0; i < 10; i++) {
                Matcher m = QUESTION.matcher(answer(game, true));
                assertTrue(m.matches());
                char op = m.group(2).charAt(0);
                assertTrue(m.group(), type == 'a' || op == type);
                assertTrue(m.group(), Integer.parseInt(m.group(1)) <= 30);
                // Level 3 keeps the first operand at or below 30 and always divides by 4; type 'a'
                // may use any operator.
                assertTrue(m.group(), op != '/' || m.group(3).equals("4"));
            }
        }
    }

    @Test
    public void perfectRoundStoresItsLevelOnlyOnce() {
        play(start('*', 1), "RRRRRRRRRW");
        assertEndDialog(9, 1);
        assertEquals(0, stored("multiplay"));
        play(start('*', 1), "RRRRRRRRRR");
        assertEquals(1, stored("multiplay"));
        play(start('*', 1), "RRRRRRRRRR");
        // A second perfect round at the same level leaves the count at 1.
        assertEquals(1, stored("multiplay"));
    }
}
