/*
 * Holds one named, coloured series of numeric values for GraphDataView, plus optional preset
 * bounds. getMin and getMax return a preset value when one was given, otherwise they scan the list
 * on every call. The value -1 marks a bound as not preset.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import java.util.ArrayList;
import java.util.Iterator;

public class GraphData {

	private String label;
	private ArrayList values;
	private int color;
	private float cachedMin = -1;
	private float cachedMax = -1;

	public GraphData(String label, ArrayList data, int color2) {
		this.label = label;
		this.values = data;
		this.color = color2;
	}

	public final int getColor() {
		return color;
	}

	public final void setCachedMin(float cachedMin) {
		this.cachedMin = cachedMin;
	}

	public final String getLabel() {
		return label;
	}

	public final void setCachedMax(float cachedMax) {
		this.cachedMax = cachedMax;
	}

	public final ArrayList getValues() {
		return values;
	}

	/**
	 * A preset minimum of exactly -1 cannot be kept, because it reads as unset and triggers a
	 * scan. Each element must be a Number, and an empty list yields Float.MAX_VALUE.
	 */
	public final float getMin() {
		float min;
		if (cachedMin == -1) {
			min = Float.MAX_VALUE;
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				Number newValue = (Number) iter.next();
				float val = newValue.floatValue();
				if (val < min) {
					min = val;
				}
			}
		} else {
			min = cachedMin;
		}
		return min;
	}

	public final float getMax() {
		float max;
		// Same rule as getMin; an empty list yields -Float.MAX_VALUE.
		if (cachedMax == -1) {
			max = -Float.MAX_VALUE;
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				Number newValue = (Number) iter.next();
				float val = newValue.floatValue();
				if (val > max) {
					max = val;
				}
			}
		} else {
			max = cachedMax;
		}
		return max;
	}
}
