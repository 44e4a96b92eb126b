/*
 * Runnable that only asks the RunManagementActivity to update its import button; whoever posts it
 * chooses the thread.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class RunManagementRefreshTask implements Runnable {
    private RunManagementActivity activity;
    
    RunManagementRefreshTask(RunManagementActivity runManagementActivity) {

        this.activity = runManagementActivity;
    }

    @Override
    public final void run() {

        activity.updateImportButton();

    }

}
