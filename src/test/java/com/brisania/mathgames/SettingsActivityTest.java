/*
 * Checks that SettingsActivity's switches start from the stored values and write back each toggle.
 * The preferences are seeded and the activity is built, then each switch is toggled in turn. After
 * every toggle the test compares the switch state, the stored boolean, and whether the click sound
 * is playing. Remove ads only shows a toast.
 */
package com.brisania.mathgames;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences("settings", 0);
    private SettingsActivity activity;

    @Before
    public void registerClip() {
        // ShadowMediaPlayer cannot prepare a data source it has no info for, so the click clip is
        // registered with a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.click),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private void toggle(int id, String key, boolean expected, boolean sound) {
        Switch s = activity.findViewById(id);
        s.performClick();
        assertEquals(expected, s.isChecked());
        // The default is the opposite of the expected value, so an absent key fails instead of
        // passing by accident.
        assertEquals(expected, settings.getBoolean(key, !expected));
        // The sound check runs right after the click with no fake time advanced, which the zero
        // preparation delay allows.
        assertEquals(sound, activity.soundPlayer.mediaPlayer.isPlaying());
    }

    @Test
    public void switchesRestoreAndStoreAndClickFollowsClickSound() {
        settings.edit().putBoolean("game_sound", true).putBoolean("click_sound", false).putBoolean("widget", true).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        assertTrue(((Switch) activity.findViewById(R.id.game_sound)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.click_sound)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.widget)).isChecked());

        // A click plays the clip only if click_sound was already on before it. The first two
        // toggles stay silent, including the one that turns click_sound on, and the widget toggle
        // after it plays.
        toggle(R.id.game_sound, "game_sound", false, false);
        toggle(R.id.click_sound, "click_sound", true, false);
        toggle(R.id.widget, "widget", false, true);

        activity.findViewById(R.id.remove_ads).performClick();
        assertEquals("This feature is available after few days", ShadowToast.getTextOfLatestToast());
    }
}
