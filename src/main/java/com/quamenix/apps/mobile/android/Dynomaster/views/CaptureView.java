/*
 * Contract for views that can render their content onto a given Canvas.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.graphics.Canvas;

public interface CaptureView {

	void drawCapture(Canvas canvas);
}
