/*
 * Plays the ding sound on its own thread, creating the MediaPlayer stored on the given SoundPlayer
 * on first use and reusing it afterwards; any exception from creating or starting playback is
 * swallowed.
 */
package com.quamenix.apps.mobile.android.Dynomaster.sound;

import android.media.MediaPlayer;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * thread to play the sound
 * 
 */
final class DingPlayThread extends Thread {
    
    /** the player */
    private SoundPlayer player;
    
    /**
     * constructor
     * @param p SoundPlayer
     */
    DingPlayThread(SoundPlayer p) {
        super();
        player = p;
    }
    
    /**
     * run
     */
    public final void run() {
        try {
            // Locking on the shared player means overlapping threads cannot each see null and
            // create a second MediaPlayer.
            synchronized (player) {
                if (player.mediaPlayer == null) {
                    player.mediaPlayer = MediaPlayer.create(player.context, R.raw.ding);
                    player.mediaPlayer.setVolume(1.0f, 1.0f);
                }
                player.mediaPlayer.start();
            }
        } catch (Exception e) {
            // failure to play is ignored
            getClass().getSimpleName();
        }
    }
}
