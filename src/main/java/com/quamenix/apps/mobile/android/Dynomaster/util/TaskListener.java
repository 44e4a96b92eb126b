package com.quamenix.apps.mobile.android.Dynomaster.util;

public interface TaskListener {
    
    public void onFailure();
    
    public void onProgress(int progress);
    
    public void onCancel();
    
    public void onOutOfMemory();
    
    public void onSuccess();
    
    public void onFinish();
    
}
