/*
 * Reads the tips string array from resources once, into a lazily created shared instance, and
 * returns a randomly chosen entry on each getTip call.
 */
package com.quamenix.apps.mobile.android.Dynomaster.tips;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * Simple class to provide tips from the resources file.
 */
public class TipsHelper
{
    private int tipCount = 0;
    private String[] tips;
    
    private static TipsHelper tipsHelper = null;

    protected TipsHelper(final Context context)
    {   
        this.tips = context.getResources().getStringArray(R.array.tips);
    }
    
    public static TipsHelper getInstance(final Context context)
    {
        // Only the context given on the first call is used to read the resources; later calls
        // return that same instance and ignore their argument.
        if (tipsHelper == null) {
            tipsHelper = new TipsHelper(context);
        }
        return tipsHelper;
    }
    
    public int getTipCount()
    {
        return tipCount;
    }
    
    /** @return a random tip */
    public String getTip()
    {
        String tip = null;
        if (tips != null) {
            // Math.random() is below 1, so the index stays under tips.length; for example, 0.99
            // with 5 tips gives index 4.
            int rnd = (int)(Math.random() * tips.length);
            tip = tips[rnd];
        }
        return tip;
    }
}
