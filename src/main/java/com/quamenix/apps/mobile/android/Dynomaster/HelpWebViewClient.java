/*
 * Keeps link navigation inside the help screen's WebView. Every URL the page tries to open is
 * loaded into that same view, and returning true marks the request as handled.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web View client for the help activity
 */
final class HelpWebViewClient extends WebViewClient
{
    private HelpActivity helpActivity;

    HelpWebViewClient(HelpActivity helpActivity)
    {
        this.helpActivity = helpActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}
