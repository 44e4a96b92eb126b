/*
 * Callbacks to size, advance and cancel-check a long-running task's progress.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

public interface ProgressListener {
    void setMaxValue(int value);
    void incrementProgress();
    boolean isCancelled();
}
