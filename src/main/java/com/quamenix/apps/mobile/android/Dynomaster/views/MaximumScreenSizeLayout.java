/*
 * Layout that ignores the space its parent offers and makes itself, and its children's measure
 * pass, an exact square whose side is the screen's longest edge, as reported by DynoUtils.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quamenix.apps.mobile.android.Dynomaster.DynoUtils;

public class MaximumScreenSizeLayout extends RelativeLayout {

	private int maxSize = 500;
	
	public MaximumScreenSizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = DynoUtils.getLongestScreenEdge(context);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The same EXACTLY spec is passed for both dimensions, giving children a square, possibly
    	// larger than the screen.
    	final int spec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
    	super.onMeasure(spec, spec);
    	setMeasuredDimension(maxSize, maxSize);
    }
	
	
}
