/*
 * Shows WebView load progress on the ProgressBar passed in at construction.
 */
package com.galriria.pay.upay_sms;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 进度条显示页面加载进度，加载完成后隐藏
 */
final class AlipayWebChromeClient extends WebChromeClient {
	final ProgressBar progressBar;

	AlipayWebChromeClient(AlipayActivity activity, ProgressBar progressBar, WebView webView) {
		this.progressBar = progressBar;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
		// Only exactly 100 hides the bar; any lower value, such as a new page starting, shows it
		// again.
		progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
	}
}
