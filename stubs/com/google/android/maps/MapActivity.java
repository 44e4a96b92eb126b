/*
 * Stand-in for the old Google Maps add-on's MapActivity (not served by any registry): an Activity
 * whose subclasses say whether they show a route.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
