/*
 * A SpeedoView variant whose constructors store the context in the inherited field and then call
 * initPaints. reset2 reruns only the inherited initViews and does not repeat initPaints.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Speedo view for custom backgrounds
 */
public class CustomSpeedoView extends SpeedoView {

	public CustomSpeedoView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public CustomSpeedoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public CustomSpeedoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}

	public final void reset2() {
		initViews();
	}
}
