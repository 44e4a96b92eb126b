/*
 * Watches the OAuth page in the authorization activity's WebView. Each finished page dismisses the
 * activity's progress dialog, and a page load whose URL contains code= or oauth_verifier= ends the
 * flow by returning that URL to the caller.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OauthWebViewClient extends WebViewClient
{
    private OauthAuthorizationActivity oauthActivity;

    OauthWebViewClient(OauthAuthorizationActivity oauthActivity)
    {
        this.oauthActivity = oauthActivity;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        oauthActivity.progressDialog.dismiss();
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap icon)
    {
        if (url.contains("code=") || url.contains("oauth_verifier="))
        {
            Uri returnUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, returnUri);
            // RESULT_FIRST_USER with the callback URI as the intent data lets the caller read the
            // returned parameters from it.
            oauthActivity.setResult(Activity.RESULT_FIRST_USER, intent);

            // Close down this window and send the info back to the parent
            oauthActivity.finish();
        }
    }
}
