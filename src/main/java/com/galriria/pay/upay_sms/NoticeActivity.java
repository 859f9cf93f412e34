/*
 * Shows a notice page in a full-screen WebView. onCreate reads the url extra and the stored
 * messageId, starts a NoticeLoadTask, then sets JavaScript, zoom and overview options and a
 * default zoom chosen from screen density before loading the page. A WebViewClient keeps link
 * navigation inside the view, and a thin horizontal progress bar added over the page is updated by
 * the chrome client. Back finishes the activity.
 */
package com.galriria.pay.upay_sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galriria.pay.upay_sms.util.ResourceHelper;
import com.galriria.pay.upay_sms.util.DialogUtils;

/**
 * @功能描述： 公告WebView内容显示activity
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled",
		"SdCardPath" })
public class NoticeActivity extends Activity {
	private WebView webView;
	/**
	 *公告Url;
	 */
	private String noticeUrl;
	/**
	 *消息id;
	 */
	int messageId;
	/**
	 *Web Setting ;
	 */
	private WebSettings webSettings;
	ProgressBar progressBar;

	/**
	 * 初始化WebView并加载公告页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 加载资源文件
		new ResourceHelper(this);
		
		setContentView(ResourceHelper.getLayoutId("upay_notice_content"));
		noticeUrl = getIntent().getStringExtra("url");
		// DialogUtils is constructed with this context before its static getInt reads messageId.
		new DialogUtils(this);
		messageId = DialogUtils.getInt("messageId");

		// The task is started with this activity before the WebView is set up.
		new NoticeLoadTask(this).execute();

		webView = (WebView) findViewById(ResourceHelper.getViewId("webView"));

		// 获取WebView中的设置
		webSettings = webView.getSettings();
		// 设置javascript可用
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport together with overview mode lets the page use its own viewport width and
		// open zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 允许javaScript打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 以概览模式加载页面
		webSettings.setLoadWithOverviewMode(true);

		// 设置缩放倍数
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int density = metrics.densityDpi;
		// High, extra-high and TV densities use FAR, medium uses MEDIUM and low uses CLOSE; any
		// other density keeps the WebView default zoom.
		if (density == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (density == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (density == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else if (density == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		}
		webView.loadUrl(noticeUrl);
		webView.requestFocus();
		
		webView.setWebViewClient(new WebViewClient() {

				@SuppressWarnings("unused")
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each clicked link loads in this same WebView and true is returned, so navigation
				// stays inside this view and does not go to another app.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				if (progressBar != null) {					// 页面加载完成后隐藏进度条
					progressBar.setVisibility(View.GONE);

				}

			}
		});
		progressBar = new ProgressBar(NoticeActivity.this, null,
				android.R.attr.progressBarStyleHorizontal);
		// Bar height in pixels is 10 divided by density, rounded: density 2.0 gives (int)(5 + 0.5)
		// = 5, density 1.5 gives (int)(6.67 + 0.5) = 7.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (10 / getResources().getDisplayMetrics().density + 0.5f)));
		// The bar is a child of the WebView itself, so it is drawn over the page content.
		webView.addView(progressBar);
		webView.setWebChromeClient(new WebChromeClient() {
			// 当WebView进度改变时更新窗口进度
			public void onProgressChanged(WebView view, int newProgress) {
				NoticeActivity.this
						.setTitle("即时信息加载进度" + newProgress + "%");

				// newProgress runs from 0 to 100, which matches the ProgressBar's default maximum
				// of 100.
				progressBar.setProgress(newProgress);// 设置进度值

			}
		});

	}

	/**
	 * 重写onKeyDown监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME is consumed by returning true, BACK finishes the activity, and any other key takes
		// the default path.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
