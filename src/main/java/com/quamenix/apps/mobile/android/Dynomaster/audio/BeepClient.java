/*
 * Plays a bundled sound through one shared MediaPlayer. Each play call starts a new thread that
 * creates the player on first use and then starts it, so callers never wait on audio.
 */
package com.quamenix.apps.mobile.android.Dynomaster.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class BeepClient {

    private Context context;

    private MediaPlayer mediaPlayer = null;

    private boolean active = false;
    
    private static BeepClient beepClient = null;

    protected BeepClient(Context context) {
        this.context = context;
    }

    /**
     * Keeps the Context from the first call, and later arguments are ignored.
     */
    public static BeepClient getInstance(Context context) {
        if (beepClient == null) {
        	beepClient = new BeepClient(context);
        }
        return beepClient;        
    }    
    
    public boolean isActive() {
		return active;
	}

	/**
	 * play does not read this flag; it is only stored for callers.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public void play() {
        new PlayBeepThread().start();
    }

    class PlayBeepThread extends Thread {

        @Override
        public void run() {
            try {
                // Locking the outer instance stops parallel beeps from each creating a player.
                synchronized (BeepClient.this) {
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(context, R.raw.ding);
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }

                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
