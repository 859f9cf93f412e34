/*
 * Runs a web payment page and reports its outcome through the shared UpaySms callback. onCreate
 * puts the current UpaySms.tradeId into the static PayData.params, resets PayData.resultStatus,
 * reads phone status, shows a loading dialog and starts a StartRunnable on a background thread.
 * startView builds a query from PayData.params and UpayConfig.phoneStatus and swaps the content
 * for a WebView that loads the page. Pressing Back calls waitForResult, and notifyPayResult turns
 * PayData.resultStatus into onSuccess or onFail before finishing.
 */
package com.galriria.pay.upay_sms;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galriria.sms.LoadingDialog;
import com.galriria.sms.PayData;
import com.galriria.sms.UpayConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @功能描述： 启动支付宝支付，并回调支付结果
 */
public class AlipayActivity extends Activity {
	/**
	 * Static, so code outside this instance can reach it; each onCreate replaces it with a new
	 * dialog bound to the newest activity.
	 */
	public static LoadingDialog loadingDialog; // 自定义提示框Dialog
	Handler mHandler = new StartupHandler(this);// 异步启动Handler
	Handler resultHandler = new PayResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status is reset to Success before any work starts, so a later notifyPayResult
		// reports success unless something changes PayData.resultStatus.
		super.onCreate(savedInstanceState);
		// Without any title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("TAG", "startActivity");

		// 预更新参数set到内存中
		PayData.params.put("tradeId", UpaySms.tradeId);
		// 给支付状态赋默认值
		PayData.resultStatus = UpayConfig.Success;

		// 读取手机状态
		UpayConfig.readPhoneStatus(this, PayData.params.get("upaykey"));

		// init progress dialog
		loadingDialog = (LoadingDialog) LoadingDialog.create(AlipayActivity.this, UpayConfig.progressDialogTimeOut,
				new LoadingCancelListener(this));
		// The user cannot dismiss the dialog; it is created with UpayConfig.progressDialogTimeOut
		// and a LoadingCancelListener bound to this activity.
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("正在启动支付宝，请稍候..");
		loadingDialog.show();
		// 启动支付宝异步线程
		Thread t = new Thread(new StartRunnable(AlipayActivity.this));
		// onCreate returns right after starting the thread and leaves the dialog on screen, so the
		// UI thread stays free while startup work runs.
		t.start();
	}

	/**
	 * 等待获取支付宝支付结果
	 */
	final void waitForResult() {
		// Reuses the static dialog with a shorter message, shows it again and starts a
		// RetryRunnable on a new thread for each call.
		loadingDialog.setMessage("请稍候..");
		loadingDialog.show();
		new Thread(new RetryRunnable(AlipayActivity.this)).start();
	}

	/**
	 * 判断网络是否连接
	 */
	final boolean isNetworkConnected() {
		// Returns true only when an active network exists, reports itself connected and is in
		// state CONNECTED; a missing network or any exception gives false.
		try {
			ConnectivityManager connMgr = (ConnectivityManager) AlipayActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return netInfo.getState() == NetworkInfo.State.CONNECTED;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a Back press calls waitForResult; repeats and ACTION_UP
		// are ignored. The event still goes to super, so the default Back handling also runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 判断手机Back键是否按下
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				waitForResult();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 在WebView中加载支付宝支付页面，url后拼接支付参数
	 */
	static void startView(AlipayActivity activity, String url) {
		Log.i("TAG", "startView");
		// The pairs appear in the query in this order; URLEncodedUtils.format form-encodes each
		// value as UTF-8 and joins the pairs with '&', e.g. productName "a b" becomes
		// productName=a+b.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("productName", PayData.params.get("productName")));
		params.add(new BasicNameValuePair("apiKey", UpayConfig.phoneStatus.get("UpayKey")));
		params.add(new BasicNameValuePair("tradeId", PayData.params.get("tradeId")));
		params.add(new BasicNameValuePair("point", PayData.params.get("point")));
		params.add(new BasicNameValuePair("extraInfo", PayData.params.get("extraInfo")));
		params.add(new BasicNameValuePair("model", UpayConfig.phoneStatus.get("Model")));
		params.add(new BasicNameValuePair("did", UpayConfig.phoneStatus.get("Did")));
		params.add(new BasicNameValuePair("os", UpayConfig.phoneStatus.get("OS")));
		String query = URLEncodedUtils.format(params, "UTF-8");

		WebView webView = new WebView(activity);
		webView.setId(1000);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);

		// The spinner starts hidden and is handed to AlipayWebChromeClient below along with the
		// WebView.
		ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The progress bar sits above the WebView in a vertical layout centred on screen.
		layout.addView(progressBar);
		layout.addView(webView);

		webView.setWebViewClient(new AlipayWebViewClient(activity, layout, webView));
		webView.setWebChromeClient(new AlipayWebChromeClient(activity, progressBar, webView));
		// This replaces the activity's whole content, so startView has to run on the UI thread.
		activity.setContentView(layout);
		// '?' is always appended, so url must not already carry a query string.
		webView.loadUrl(url + "?" + query);
	}

	/**
	 * 根据支付状态回调支付结果并关闭页面
	 */
	static void notifyPayResult(AlipayActivity activity) {
		JSONObject json = new JSONObject();
		try {
			json.put("tradeId", PayData.params.get("tradeId"));
			json.put("extraInfo", PayData.params.get("extraInfo"));
			json.put("point", PayData.params.get("point"));
			json.put("code", PayData.resultStatus);
			// On Success the amount equals point; on any other status the amount is 0 and onFail
			// is called instead.
			if (PayData.resultStatus == UpayConfig.Success) {
				json.put("amount", PayData.params.get("point"));
				UpaySms.mUpaySmsCallback.onSuccess(json);
			} else {
				json.put("amount", 0);
				UpaySms.mUpaySmsCallback.onFail(json);
			}
			// finish runs only if building the JSON and the callback complete; an exception is
			// printed and the activity stays open.
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
