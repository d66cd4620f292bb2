/*
 * Checks SoundPlayer, which plays a raw clip through a MediaPlayer it holds. Playing the clip
 * again while it is still running ends the old player and starts a new one. A second test opens
 * GameActivity through GameActivityTest's helpers and shows that the correct-answer and error
 * sounds play only when game_sound is on.
 */
package com.brisania.mathgames;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registerClips() {
        // A 5000 ms duration keeps each clip in the playing state, because no test advances the
        // clock.
        for (int clip : new int[]{R.raw.click, R.raw.error})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.brisania.mathgames/" + clip),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void clickPlaysAndRestartsFromANewPlayerWhileStillPlaying() {
        SoundPlayer sound = new SoundPlayer(app, R.raw.click);
        MediaPlayer first = sound.mediaPlayer;
        sound.playSound(R.raw.click);
        assertEquals(STARTED, shadowOf(first).getState());

        sound.playSound(R.raw.click);
        // The old player reaches END, which means it was released, and the field now holds a
        // different player that has started.
        assertEquals(END, shadowOf(first).getState());
        assertNotSame(first, sound.mediaPlayer);
        assertEquals(STARTED, shadowOf(sound.mediaPlayer).getState());
    }

    @Test
    public void answerSoundsPlayOnlyWhenGameSoundIsOn() {
        // No game_sound value is stored yet, so this activity stays quiet for both a correct and a
        // wrong answer.
        GameActivity quiet = GameActivityTest.start('+', 1);
        GameActivityTest.answer(quiet, true);
        GameActivityTest.answer(quiet, false);
        assertFalse(quiet.soundPlayer.mediaPlayer.isPlaying());
        assertFalse(quiet.errorSound.mediaPlayer.isPlaying());

        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("game_sound", true).commit();
        GameActivity loud = GameActivityTest.start('+', 1);
        GameActivityTest.answer(loud, true);
        assertTrue(loud.soundPlayer.mediaPlayer.isPlaying());
        assertFalse(loud.errorSound.mediaPlayer.isPlaying());
        // A wrong answer plays only the error sound, which was silent after the correct one.
        GameActivityTest.answer(loud, false);
        assertTrue(loud.errorSound.mediaPlayer.isPlaying());
    }
}
