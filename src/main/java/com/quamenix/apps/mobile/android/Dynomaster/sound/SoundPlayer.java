package com.quamenix.apps.mobile.android.Dynomaster.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * play a ding sound
 * 
 */
public final class SoundPlayer {
    
    /** singleton */
    private static SoundPlayer instance = null;
    
    /** enabled */
    private boolean enabled = false;
    
    /** Context */
    Context context;
    
    /** mp */
    MediaPlayer mediaPlayer;
    
    /**
     * construct 
     * @param c context
     */
    private SoundPlayer(Context c) {
        this.context = c;
    }
    
    /** 
     * singleton instance getter
     * @param c Context
     * @return SoundPlayer
     */
    public static SoundPlayer getInstance(Context c) {
        // Lazily created and not synchronized. The first context passed in is kept for creating
        // the MediaPlayer.
        if (instance == null) {
            instance = new SoundPlayer(c);
        }
        return instance;
    }
    
    /**
     * set the enabled state
     * @param state true if enabled
     */
    public final void setEnabled(boolean state) {
        enabled = state;
    }
    
    /**
     * return enabled
     * @return boolean true if enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }
    
    /**
     * play the sound on a separate thread
     */
    public final void play() {
        // Every call starts a new thread. All threads share the one MediaPlayer held in the
        // package fields.
        new DingPlayThread(this).start();
    }
    
}
