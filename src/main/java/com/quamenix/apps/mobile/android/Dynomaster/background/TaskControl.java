/*
 * Controls a background task: cancel it, send it progress, or ask whether it succeeded.
 */
package com.quamenix.apps.mobile.android.Dynomaster.background;

public interface TaskControl {
    
    public void cancel();
    
    public void updateProgress(int progress);
    
    public boolean isSucceeded();
    
}
