package com.quamenix.apps.mobile.android.Dynomaster;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/**
 * Sets every calculator input and result field back to black text whenever any message arrives.
 * The message content is ignored. It is built with the no-argument Handler constructor, so it must
 * be created on a looper thread, normally the UI thread owning these fields.
 */
final class CalculatorColorHandler extends Handler
{
    /**
     * Activity to which this handler belongs.
     */
    private CalculatorActivity activity;
    
    /**
     * Initializes the handler with a reference to the parent activity.
     * 
     * @param activity
     */
    CalculatorColorHandler(CalculatorActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message message)
    {
        // update the colors of all fields to black
        activity.timeEdit.setTextColor(Color.BLACK);
        activity.topSpeedEdit.setTextColor(Color.BLACK);
        activity.weightEdit.setTextColor(Color.BLACK);
        activity.drivetrainLossEdit.setTextColor(Color.BLACK);
        activity.coeffDragEdit.setTextColor(Color.BLACK);
        activity.frontalAreaEdit.setTextColor(Color.BLACK);
        activity.temperatureEdit.setTextColor(Color.BLACK);
        activity.altitudeEdit.setTextColor(Color.BLACK);
        activity.maxWheelPowerEdit.setTextColor(Color.BLACK);
        activity.maxCrankPowerEdit.setTextColor(Color.BLACK);
        activity.maxDragLossEdit.setTextColor(Color.BLACK);
    }

}
