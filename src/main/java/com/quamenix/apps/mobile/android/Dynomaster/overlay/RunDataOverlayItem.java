/*
 * Map overlay item that pairs a geographic point with a title and snippet text, passing all three
 * unchanged to OverlayItem.
 */
package com.quamenix.apps.mobile.android.Dynomaster.overlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class RunDataOverlayItem extends OverlayItem
{
    public RunDataOverlayItem(GeoPoint point, String title, String snippet)
    {
        super(point, title, snippet);
    }
}
