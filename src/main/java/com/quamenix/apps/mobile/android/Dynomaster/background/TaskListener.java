/*
 * Callbacks for a background task's progress and outcomes; TaskThread calls each one on every
 * listener it holds.
 */
package com.quamenix.apps.mobile.android.Dynomaster.background;

public interface TaskListener {
    
    public void onFailure();
    
    public void onProgress(int progress);
    
    public void onCancel();
    
    public void onOutOfMemory();
    
    public void onSuccess();
    
    public void onFinish();
    
}
