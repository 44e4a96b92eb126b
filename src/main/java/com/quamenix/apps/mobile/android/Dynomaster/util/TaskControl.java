package com.quamenix.apps.mobile.android.Dynomaster.util;

public interface TaskControl {
    
    public void cancel();
    
    public void updateProgress(int progress);
    
    public boolean isSucceeded();
    
}
