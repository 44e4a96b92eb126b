package com.quamenix.apps.mobile.android.Dynomaster;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the app's help page, an asset, in a WebView that keeps its links inside it.
 */
public class HelpActivity extends AbstractActivity {

	static final String HELP_URL = "file:///android_asset/files/help.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.loadUrl(HELP_URL);
	}
}
