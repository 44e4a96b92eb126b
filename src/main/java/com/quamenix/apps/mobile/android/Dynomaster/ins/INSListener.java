package com.quamenix.apps.mobile.android.Dynomaster.ins;

/**
 * Listener for inertial navigation system events.
 */
public interface INSListener {

    /**
     * Event fired when an INSEvent is created.
     *
     * @param event Event containing information about the action that occurred.
     */
    void eventOccurred(INSEvent event);

}
