package com.quamenix.apps.mobile.android.Dynomaster;

import android.widget.SeekBar;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

/**
 * Turns seek bar positions into a speed shown in the user's units. Only user drags on volumeBar or
 * brightnessBar are handled, and changes made in code are ignored. The volume bar's text is also
 * kept in selectedLogger. Each step counts 5.5555 m/s in metric mode and 4.4704 m/s otherwise. For
 * example, position 10 in metric mode gives 55.555 m/s, which toDisplaySpeed converts before the
 * result is rounded to a whole number.
 */
final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Parent activity.
     */
    private SettingsActivity activity;

    /**
     * Constructs a seek bar listener with a reference to the parent activity.
     * 
     * @param activity
     */
    SettingsSeekBarListener(SettingsActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar,
                                        int progress,
                                        boolean fromUser)
    {
        // check which of the two seek bars was changed by the user
        if(fromUser && seekBar == activity.volumeBar)
        {
            // initialize the speed variable that will be converted to a readable format
            float speed;
            
            // get the current units mode
            AppSettings settings = AppSettings.getInstance(activity.context);
            
            // check if metric mode is currently selected
            if(settings.getUnitsMode() == SettingOption.UnitsMode_Metric)
            {
                // assign the speed in the progress to the speed variable in meters/second
                speed = progress * 5.5555F;
            }
            else
            {
                // assign the speed in the progress to the speed variable in meters/second
                speed = progress * 4.4704F;
            }
            
            // convert the speed to display units
            activity.selectedLogger = Integer.toString(Math.round(UnitConversions.toDisplaySpeed(activity.context, speed)));
            
            // update the speed display
            activity.infoText.setText(activity.selectedLogger);
        }
        else if(fromUser && seekBar == activity.brightnessBar)
        {
            // initialize the speed variable that will be converted to a readable format
            float speed;
            
            // get the current units mode
            AppSettings settings = AppSettings.getInstance(activity.context);
            
            // check if metric mode is currently selected
            if(settings.getUnitsMode() == SettingOption.UnitsMode_Metric)
            {
                // assign the speed in the progress to the speed variable in meters/second
                speed = progress * 5.5555F;
            }
            else
            {
                // assign the speed in the progress to the speed variable in meters/second
                speed = progress * 4.4704F;
            }
            
            // convert the speed to display units
            String progressSpeed = Integer.toString(Math.round(UnitConversions.toDisplaySpeed(activity.context, speed)));
            
            // update the speed display
            activity.summaryText.setText(progressSpeed);
        }
    }

    /**
     * Takes focus in touch mode, so the bar being dragged becomes the focused view.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        // request focus on the seek bar
        seekBar.requestFocusFromTouch();
    }

    /**
     * Nothing to do when the drag ends. The text was already updated on every change.
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        
    }
}
