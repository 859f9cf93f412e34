/*
 * Started service that reports the order: onStartCommand merges the order data on the calling
 * thread, then a new thread sends it as one GET query and stops the service.
 */
package com.galriria.sms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * @功能描述： 在后台线程把订单（订单参数与手机状态）上报到服务器，完成后自行停止
 */
public class SmsService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Copied first so phoneStatus entries override params on equal keys without changing
		// SmsSession.params itself.
		Map<String, String> order = new HashMap<String, String>(SmsSession.params);
		order.putAll(SmsConfigs.phoneStatus);
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : order.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, SmsConfigs.httpGetTimeOut);
				httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SmsConfigs.httpGetTimeOut);
				try {
					// Each pair is UTF-8 encoded as key=value and joined by &, for example
					// point=2&tradeId=t1, in HashMap iteration order.
					httpClient.execute(new HttpGet(SmsConfigs.orderUrl + "?" + URLEncodedUtils.format(params, "UTF-8")));
				} catch (IOException e) {
					// The response is ignored; on success or IOException the client is shut down
					// and the service stops.
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
