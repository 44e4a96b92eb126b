package com.quamenix.apps.mobile.android.Dynomaster.tips;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * fetch a tip
 * 
 */
public final class TipProvider {

    /** singleton */
    private static TipProvider instance = null;

    /** current index of the tip */
    private int tipIndex = 0;

    /** tips */
    private String[] tips;
    
    /**
     * constructor for singleton
     * @param currentContext Context
     */
    private TipProvider(Context currentContext) {
        tips = currentContext.getResources().getStringArray(R.array.tips);
    }
    
    /** 
     * singleton instance getter
     * @param currentContext Context
     * @return TipProvider
     */
    public static TipProvider getInstance(Context currentContext) {
        // Lazily created and not synchronized. Only the first caller's context is used to load the
        // tips.
        if (instance == null) {
            instance = new TipProvider(currentContext);
        }
        return instance;
    }
    
    /** 
     * getRandomTip
     * @return String tip
     */
    public final String getRandomTip() {
        String tip = null;
        if (tips != null) {
            // Math.random() is in [0,1), so the index runs from 0 to length - 1.
            int index = (int)(Math.random() * tips.length);
            tip = tips[index];
        }
        return tip;
    }

}
