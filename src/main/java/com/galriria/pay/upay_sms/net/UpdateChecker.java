/*
 * Asks the update server about a given package name and version code and returns the raw reply
 * text. The API key comes from this app's manifest meta-data under UpayKey. It is sent with the
 * name and code as GET parameters under the shared SmsConfigs timeout. The call blocks on the
 * network, so it has to run off the main thread.
 */
package com.galriria.pay.upay_sms.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.galriria.sms.SmsConfigs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public final class UpdateChecker {
	private Context mContext;

	public UpdateChecker(Context context) {
		this.mContext = context;
	}

	public final String checkUpdate(String packageName, String versionCode) {
		ApplicationInfo appInfo = null;
		try {
			// Reads this app's own manifest meta-data, not that of packageName, so the key is
			// always the host app's.
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Bundle metaData = appInfo.metaData;
		String apiKey = metaData.getString("UpayKey");
		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", packageName));
		params.add(new BasicNameValuePair("code", versionCode));
		params.add(new BasicNameValuePair("apiKey", apiKey));
		String paramsStr = URLEncodedUtils.format(params, "UTF-8");
		String requestUrl = SmsConfigs.updateUrl + "?" + paramsStr;
		HttpGet httpGet = new HttpGet(requestUrl);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, SmsConfigs.httpGetTimeOut);
		httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SmsConfigs.httpGetTimeOut);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = httpResponse.getEntity()
						.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				bufferedReader.close();
				result = stringBuffer.toString();
			} else {
				result = "timeout";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path so the per-call client's connections are released.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
