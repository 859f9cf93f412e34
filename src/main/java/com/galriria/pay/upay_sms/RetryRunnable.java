/*
 * Polls the result server for the current trade and posts Success or Fail to
 * AlipayActivity.resultHandler, whose handler runs on the main looper and closes the dialog.
 */
package com.galriria.pay.upay_sms;

import com.galriria.sms.PayData;
import com.galriria.sms.UpayConfig;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 向服务器查询tradeId的支付结果，未支付时稍候重试几次，结果交给resultHandler
 */
final class RetryRunnable implements Runnable {
	static final int TRIES = 3;
	static final long PAUSE = 500L;
	final AlipayActivity activity;

	RetryRunnable(AlipayActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		String url = UpayConfig.alipayResultUrl + "?tradeId=" + URLEncoder.encode(PayData.params.get("tradeId"));
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, UpayConfig.httpGetTimeOut);
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, UpayConfig.httpGetTimeOut);
		int status = UpayConfig.Fail;
		// The loop ends on the first "paid" body; with TRIES 3 and PAUSE 500 the worst case is
		// three requests with two 500 ms sleeps between them.
		for (int i = 0; i < TRIES && status != UpayConfig.Success; i++) {
			try {
				if (i > 0) {
					Thread.sleep(PAUSE);
				}
				if ("paid".equals(httpClient.execute(new HttpGet(url), new BasicResponseHandler()).trim())) {
					status = UpayConfig.Success;
				}
			} catch (Exception e) {
				// A failed or timed-out request is only printed and uses up that try, so status
				// stays Fail unless a later try succeeds.
				e.printStackTrace();
			}
		}
		httpClient.getConnectionManager().shutdown();
		activity.resultHandler.sendEmptyMessage(status);
	}
}
