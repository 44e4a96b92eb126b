package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Loads an OAuth authorization URL in a JavaScript-enabled WebView and shows a spinner dialog
 * while it loads. The service id and URL come from intent extras. If either is missing, the
 * activity finishes with RESULT_CANCELED and loads nothing. Service 2 picks the Facebook-titled
 * spinner (dialog 1); any other service picks the Twitter-titled one (dialog 0).
 * OauthWebViewClient receives this activity as it is built.
 */
public class OauthAuthorizationActivity extends AbstractActivity {
	private int service = -1;
	private String authUrl = null;
	ProgressDialog progressDialog;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.web_view);
		
		webView = (WebView)this.findViewById(R.id.web_view);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new OauthWebViewClient(this));
		
		// -1 is the default when the service extra is absent, and it is the same value tested
		// below as "no service".
		service = this.getIntent().getExtras().getInt("com.quamenix.apps.mobile.android.Dynomaster.oath_service", -1);
		authUrl = this.getIntent().getExtras().getString("com.quamenix.apps.mobile.android.Dynomaster.oath_auth_url");
		
		
		if (service == -1 || authUrl == null) {
			this.setResult(RESULT_CANCELED);
			
			this.finish();
		} else {
			// Example: service 2 gives dialog 1 (Facebook texts); service 0 or 5 gives dialog 0
			// (Twitter texts).
			if (service == 2) {
				this.showDialog(1);
			} else {
				this.showDialog(0);
			}
			
			webView.loadUrl(authUrl);
		}
	}										

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		switch (dialogId) {
			case 1:
	        	progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.oauth_authorization_activity_facebook_progress_title, getResources().getString(R.string.oauth_authorization_activity_facebook_progress_text));
	        	progressDialog.incrementProgressBy(1);

	        	return progressDialog;
			// Covers dialog 0 and any other id, so every id other than 1 gets the Twitter-titled
			// spinner.
			default:
	        	progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.oauth_authorization_activity_twitter_progress_title, getResources().getString(R.string.oauth_authorization_activity_twitter_progress_text));
	        	progressDialog.incrementProgressBy(1);

	        	return progressDialog;
		}		
    }
}
