/*
 * Opens a full-screen web view with JavaScript enabled on the page passed through actionStart.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrito.androidtv.common.CommonActivity;
import com.syvivel.arts.R;

/**
 * Shows the page at the url extra; links open in the same view.
 */
public class CommonWebviewActivity extends CommonActivity {

	public static void actionStart(Context context, String url) {
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_layout);
		WebView webView = (WebView) findViewById(R.id.theme_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With no client set, WebView passes clicked links to an outside browser app; a default
		// WebViewClient prevents that.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
