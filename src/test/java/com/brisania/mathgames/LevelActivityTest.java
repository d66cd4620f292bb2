/*
 * Checks the level list that LevelActivity builds from LevelDatabase. Each test first stores
 * finished-level rows in a table, then opens the activity with a type extra. It reads each row's
 * lock icon and background by the resource they were loaded from, then taps rows and inspects the
 * GameActivity intent they start, if any.
 */
package com.brisania.mathgames;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisania.mathgames.db.LevelDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rows 1..stored go in before the activity is built, so its setup already sees them; each row
     * holds the level number as a string and the text "time".
     */
    private LevelActivity open(char type, String table, int stored) {
        for (int i = 1; i <= stored; i++)
            new LevelDatabase().insertLevel(app, new String[]{"" + i, "time"}, table);
        return Robolectric.buildActivity(LevelActivity.class,
                new Intent(app, LevelActivity.class).putExtra("type", type)).setup().get();
    }

    private static ViewGroup rows(LevelActivity activity) {
        // The list's first child is the container that holds one view per level.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0);
    }

    private static void assertRow(View row, boolean unlocked) {
        ImageView lock = row.findViewById(R.id.lock);
        // getCreatedFromResId identifies the drawable by the resource it came from, so the icon
        // and background are checked without comparing pixels.
        assertEquals(unlocked ? R.mipmap.unlock : R.mipmap.lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals(unlocked ? R.mipmap.list_item_green : R.mipmap.list_item_red,
                shadowOf(row.findViewById(R.id.list_layout).getBackground()).getCreatedFromResId());
    }

    /**
     * The click may start the level after a delay, so one second of fake time runs first. The
     * result is null when no activity was started.
     */
    private Intent click(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Shares GameActivityTest's check on what is left queued on the looper.
        GameActivityTest.assertNothingQueuedPastADay();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unlockedRowsOpenTheirLevelAndLockedRowsDoNothing() {
        LevelActivity activity = open('*', "multiplay", 3);
        ViewGroup rows = rows(activity);
        assertEquals(20, rows.getChildCount());
        // With 3 stored rows, indices 0 to 3 are open: one more than the stored count. Index 4 is
        // the first locked row.
        for (int i = 0; i < 20; i++)
            assertRow(rows.getChildAt(i), i <= 3);

        assertNull(click(rows.getChildAt(4)));
        assertFalse(activity.isFinishing());

        // Row index 2 carries level 3, which is the index plus one. Opening a level also finishes
        // the list activity.
        Intent game = click(rows.getChildAt(2));
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals('*', game.getCharExtra("type", ' '));
        assertEquals(3, game.getIntExtra("level", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoStoredRowsOnlyTheFirstLevelIsOpen() {
        // The rows are stored in "minus", but type '+' does not count them here, so only the first
        // row is open.
        LevelActivity activity = open('+', "minus", 2);
        ViewGroup rows = rows(activity);
        assertRow(rows.getChildAt(0), true);
        for (int i = 1; i < 20; i++)
            assertRow(rows.getChildAt(i), false);
        assertNull(click(rows.getChildAt(1)));
        assertEquals(1, click(rows.getChildAt(0)).getIntExtra("level", 0));
    }
}
