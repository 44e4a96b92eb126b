/*
 * Keeps the calculator's linked fields consistent by asking CalculatorActivity, after a watched
 * field changes, to recompute the fields that depend on it. While the activity's isUpdating flag
 * is set, every change is ignored, so the activity can write values then without them being
 * handled here.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class CalculatorTextWatcher implements TextWatcher {

    private CalculatorActivity activity;

    private EditText editText;

    public CalculatorTextWatcher(CalculatorActivity calculatorActivity, EditText editText) {
        this.activity = calculatorActivity;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // Changes made while the activity is writing values itself are skipped, so they trigger no
        // recompute.
        if (!activity.isUpdating) {

            // Unlike the other branches this one has no return, so a top speed edit also reaches
            // updateMaxDragLoss below.
            if (editText == activity.topSpeedEdit) {

                activity.updateMaxWheelPower();
                activity.updateMaxCrankPower();

            } else if ((editText == activity.timeEdit) || (editText == activity.weightEdit)) {

                activity.updateMaxWheelPower();
                activity.updateMaxCrankPower();
                return;

            } else if (editText == activity.drivetrainLossEdit) {

                activity.updateMaxCrankPower();
                return;

            } else if (editText == activity.maxWheelPowerEdit) {

                // A wheel power edit works backwards to top speed, then forwards to crank power.
                CalculatorActivity.updateTopSpeed(activity);

                activity.updateMaxCrankPower();
                return;

            } else if (editText == activity.maxCrankPowerEdit) {

                // A crank power edit is solved for weight; no power field is recomputed here.
                activity.updateWeight();
                return;

            } else if (editText == activity.maxDragLossEdit) {

                activity.updateDragCoefficient();
                activity.updateMaxWheelPower();
                activity.updateMaxCrankPower();
                return;

            }

            // Reached by a top speed edit and by any field not listed above.
            activity.updateMaxDragLoss();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
