package com.quamenix.apps.mobile.android.Dynomaster;

import android.graphics.Color;
import android.view.View;

/**
 * One tick of the delayed-start countdown. Each tick decrements countdownSeconds and, until it
 * reaches -2, posts a fresh copy one second later. Every positive number is spoken. Numbers above
 * 5 use the normal colours, and 5 to 1 are red. At 0 it speaks go, begins the run, stamps the
 * first fix with the current time, stores it and starts capture. At -1 it only waits, and at -2 it
 * hides the view. Example: starting from 8 gives 7 down to 1, then Go! showing for two ticks. If
 * running turns false, the next tick hides the view and posts nothing more.
 */
final class LoggerCountdownRunnable implements Runnable
{
    /**
     * Logger activity to which this runnable belongs.
     */
    private LoggerActivity activity;
    
    /**
     * Initializes the countdown runnable with a reference to the parent activity.
     * 
     * @param loggerActivity
     */
    LoggerCountdownRunnable(LoggerActivity loggerActivity)
    {
        this.activity = loggerActivity;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // check if the logger is running; if not, hide the countdown view and exit
        if(!activity.running)
        {
            // hide the countdown view
            activity.countdownView.setText("");
            activity.countdownView.setVisibility(View.GONE);
        }
        else
        {
            // show the countdown view if it is hidden
            activity.countdownView.setVisibility(View.VISIBLE);
            
            // initialize the counting text
            String text = Integer.toString(--activity.countdownSeconds);
            
            // check that we are before "go"
            if(activity.countdownSeconds > 0)
            {
                // announce the countdown number
                LoggerActivity.announce(text);
            }
            
            // if we are at go, announce that too
            if(activity.countdownSeconds == 0)
            {
                // announce go
                LoggerActivity.announce(activity.goSpeech);
            }
            
            // if we are above 5 seconds, use the regular countdown color
            if(activity.countdownSeconds > 5)
            {
                // set the text
                activity.countdownView.setText(text);
                
                // set the countdown colors
                activity.countdownView.setTextColor(activity.countdownColors);

                // start a recursive call to the countdown runnable after a second delay
                activity.handler.postDelayed(new LoggerCountdownRunnable(activity), 1000L);
            }
            else if(activity.countdownSeconds < 6 && activity.countdownSeconds > 0)
            {
                // set the text
                activity.countdownView.setText(text);

                // set the color for the last seconds
                activity.countdownView.setTextColor(activity.redColor);
                
                // start a recursive call to the countdown runnable after a second delay
                activity.handler.postDelayed(new LoggerCountdownRunnable(activity), 1000L);
            }
            else if(activity.countdownSeconds == 0)
            {
                // set that the logger is running
                activity.beginRun();
                
                // set the type font
                activity.countdownView.setTypeface(activity.typeface);
                
                // set the text color to green
                activity.countdownView.setTextColor(Color.GREEN);
                
                // set the "Go!" text
                activity.countdownView.setText(R.string.logger_delayed_start_go);
                
                // capture the current time
                long currentTime = System.currentTimeMillis();

                // assign the current time as the time stamp for the first reading
                activity.previousFix.setTime(currentTime);
                
                // add the first fix to the current run
                LoggerActivity.currentRun.addPoint(activity.previousFix, activity.database);
                
                // start the capture
                LoggerActivity.stopCountdown(activity);
                
                // start a recursive call to the countdown runnable after a second delay
                activity.handler.postDelayed(new LoggerCountdownRunnable(activity), 1000L);
            }
            else if(activity.countdownSeconds < 0 && activity.countdownSeconds > -2)
            {
                // start a recursive call to the countdown runnable after a second delay
                activity.handler.postDelayed(new LoggerCountdownRunnable(activity), 1000L);
            }
            else if(activity.countdownSeconds == -2)
            {
                // hide the countdown text
                activity.countdownView.setText("");
                activity.countdownView.setVisibility(View.GONE);
            }
        }
    }

}
