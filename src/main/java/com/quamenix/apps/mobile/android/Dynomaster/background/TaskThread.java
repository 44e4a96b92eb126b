/*
 * Base thread for background jobs that holds a list of TaskListener objects and passes each
 * outcome to all of them in the order they were registered. Work reports success through
 * markSucceeded, and a subclass's run then checks isSucceeded to choose which notify method to
 * call. The succeeded flag is the only state shared between the worker and callers of isSucceeded.
 * Cancelling only informs listeners; it does not stop or interrupt the thread.
 */
package com.quamenix.apps.mobile.android.Dynomaster.background;

import java.util.Vector;

public abstract class TaskThread extends Thread implements TaskControl {
    
    /**
     * There is no way to remove a listener, and registering the same listener twice makes it
     * receive every event twice.
     */
    private Vector listeners;
    protected boolean succeeded;
    
    public TaskThread() {
        listeners = new Vector();
        succeeded = false;
    }
    
    public final void addListener(final TaskListener listener) {
        listeners.add(listener);
    }

    /**
     * Adds rather than replaces, so a listener set earlier keeps receiving events.
     */
    public final void setListener(final TaskListener listener) {
        addListener(listener);
    }

    public final void setTaskListener(final TaskListener listener) {
        addListener(listener);
    }
    
    protected final void notifyFailure() {
     // notify any listeners
        TaskListener listener;
        // The size is read once, so a listener added while this loop runs is not called in this
        // pass; every notify method below works the same way.
        final int n = listeners.size();
        
        for (int i = 0; i < n; i++) {
            listener = (TaskListener) listeners.elementAt(i);
            listener.onFailure();
        }
    }
    
    protected final void notifyOutOfMemory() {
        // notify any listeners
        TaskListener listener;
        final int n = listeners.size();
        
        for (int i = 0; i < n; i++) {
            listener = (TaskListener) listeners.elementAt(i);
            listener.onOutOfMemory();
        }
    }
    
    protected final void notifyFinished() {
        // notify any listeners
        TaskListener listener;
        final int n = listeners.size();
        
        for (int i = 0; i < n; i++) {
            listener = (TaskListener) listeners.elementAt(i);
            listener.onFinish();
        }
    }
    
    protected final void notifySuccess() {
     // notify any listeners
        TaskListener listener;
        final int n = listeners.size();
        
        for (int i = 0; i < n; i++) {
            listener = (TaskListener) listeners.elementAt(i);
            listener.onSuccess();
        }
    }
    
    protected final void notifyProgress(final int progress) {
        // notify any listeners
        TaskListener listener;
        final int n = listeners.size();
        
        for (int i = 0; i < n; i++) {
            listener = (TaskListener) listeners.elementAt(i);
            listener.onProgress(progress);
        }
    }
    
    @Override
    public final boolean isSucceeded() {
        return succeeded;
    }
    
    /**
     * Once set, the flag stays true because nothing in this class clears it.
     */
    public final void markSucceeded() {
        succeeded = true;
    }
    
    /**
     * This only calls onCancel on each listener; the thread keeps running and no flag records the
     * cancel.
     */
    @Override
    public final void cancel() {
        // notify any listeners
        TaskListener listener;
        final int n = listeners.size();
        
        for (int i = 0; i < n; i++) {
            listener = (TaskListener) listeners.elementAt(i);
            listener.onCancel();
        }
    }

    public final void cancelTask() {
        cancel();
    }

    // progress updates from the controller are ignored
    @Override
    public final void updateProgress(final int progress) {
        
    }
}
