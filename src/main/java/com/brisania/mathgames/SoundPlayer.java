/*
 * Wraps one MediaPlayer for a raw sound. playSound starts it, but if it is still playing it is
 * first stopped, released and recreated from the given id; any exception is only printed.
 */
package com.brisania.mathgames;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer
{
    Context context;
    MediaPlayer mediaPlayer;

    public SoundPlayer(Context context,int id)
    {
        this.context = context;
        this.mediaPlayer = MediaPlayer.create(context,id);
    }

    public void playSound(int id)
    {
        try
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = MediaPlayer.create(context,id);
                mediaPlayer.setVolume(4f,4f);
            }
            mediaPlayer.start();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
