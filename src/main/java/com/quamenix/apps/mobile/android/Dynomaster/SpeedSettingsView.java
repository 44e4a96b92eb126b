/*
 * Builds the start-speed row of the settings screen: a text field and a seek bar that both show
 * the stored start speed, plus the speed unit label. The field and bar are stored on the
 * SettingsActivity, whose helper listens to the bar, while typing in the field is written back to
 * AppSettings here. Both are enabled only when the start mode is speed, and the field takes focus
 * only after it has been touched.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

/**
 * Setting view that contains a text field allowing speed entry for the start speed.
 */
final class SpeedSettingsView extends SettingSpinnerRow implements TextWatcher, View.OnTouchListener
{
    private SettingsActivity settingsActivity;

    public SpeedSettingsView(SettingsActivity owner, Context context, SettingOption option)
    {
        super(owner, context, option);
        settingsActivity = owner;
        
        // Create the layout
        LayoutInflater inflater = settingsActivity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.start_mode_settings_layout, null);
        
        // Create the edit view
        float speed = AppSettings.getInstance(context).getStartSpeed();
        // The stored speed is converted to display units and rounded to a whole number for the
        // field, so 12.6 display units shows as 13.
        int value = Math.round(UnitConversions.toDisplaySpeed(context, speed));
        String text = Integer.toString(value);
        settingsActivity.infoText = (TextView) layout.findViewById(R.id.start_mode_settings_speed_edit);
        settingsActivity.infoText.setText(text);
        settingsActivity.infoText.addTextChangedListener(this);
        // The field is not focusable in touch mode until onTouch switches that on, so building the
        // row does not put focus or the keyboard on it.
        settingsActivity.infoText.setFocusableInTouchMode(false);
        settingsActivity.infoText.setOnTouchListener(this);
        
        // Set the text of the label
        TextView label = (TextView) layout.findViewById(R.id.start_mode_settings_speed_units_label);
        String unitLabel = UnitConversions.speedUnitLabel(context);
        label.setText(unitLabel);
        
        // Set some seek bar properties
        settingsActivity.volumeBar = (SeekBar) layout.findViewById(R.id.start_mode_settings_speed_seekbar);
        SettingOption unitsMode = AppSettings.getInstance(context).getUnitsMode();
        // English units get a bar of 0 to 10 steps of 4.4704 stored units each, and other units
        // get 0 to 8 steps of 5.5555. A stored 22.352 gives step 5 in English mode, and SeekBar
        // clamps any result above the top step to the max.
        if (unitsMode == SettingOption.UnitsMode_English)
        {
            settingsActivity.volumeBar.setMax(10);
            settingsActivity.volumeBar.setProgress(Math.round(speed / 4.4704f));
        }
        else
        {
            settingsActivity.volumeBar.setMax(8);
            settingsActivity.volumeBar.setProgress(Math.round(speed / 5.5555f));
        }
        settingsActivity.volumeBar.setOnSeekBarChangeListener(settingsActivity.helper);
        
        // Set the enable based upon whether this start mode is selected or not
        SettingOption startMode = AppSettings.getInstance(context).getStartMode();
        if (startMode == SettingOption.StartMode_Speed)
        {
            settingsActivity.volumeBar.setEnabled(true);
            settingsActivity.infoText.setEnabled(true);
        }
        else
        {
            settingsActivity.volumeBar.setEnabled(false);
            settingsActivity.infoText.setEnabled(false);
        }
        
        super.addView(layout);
    }

    @Override
    public final void afterTextChanged(Editable arg0)
    {
        // Parses the field as it now reads, converts it from display units under the current units
        // mode and saves it as the start speed. Empty or non-numeric text makes parseFloat throw;
        // the exception is dropped and the previously stored speed stays.
        try
        {
            String distance = settingsActivity.infoText.getText().toString();
            float speed = Float.parseFloat(distance);
            speed = UnitConversions.fromDisplaySpeed(speed, AppSettings.getInstance(settingsActivity.context).getUnitsMode());
            AppSettings.getInstance(settingsActivity.context).setStartSpeed(speed);
        }
        catch (Exception e){}
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Returning false lets the view's own touch handling run after this, so the same touch
        // that made the field focusable can also focus it.
        view.setFocusableInTouchMode(true);
        return false;
    }
}
