/*
 * Lists the four playback commands, BACK, PAUSE, PLAY and RESET, as a closed set of values.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

enum PlaybackCommand {
    BACK,PAUSE,PLAY,RESET;
}
