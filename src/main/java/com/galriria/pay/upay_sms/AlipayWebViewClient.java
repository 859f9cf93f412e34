/*
 * Sends every link the page follows back into the same WebView.
 */
package com.galriria.pay.upay_sms;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 支付宝页面中的链接仍在WebView中打开
 */
final class AlipayWebViewClient extends WebViewClient {
	AlipayWebViewClient(AlipayActivity activity, LinearLayout layout, WebView webView) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the URL as handled here, so the system does not offer it to another
		// app.
		return true;
	}
}
