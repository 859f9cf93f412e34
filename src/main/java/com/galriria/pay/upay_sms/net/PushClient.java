/*
 * Polls the push server once for a pending message and returns the reply body as a string. It
 * reads four device fields from SmsConfigs.phoneStatus into a GET query. It applies the shared
 * timeout to both connecting and reading, then URL-decodes the joined response lines. A missing
 * network, a non-200 status or an I/O failure yields an empty string, which callers treat as
 * nothing to show.
 */
package com.galriria.pay.upay_sms.net;

import android.content.Context;
import android.util.Log;

import com.galriria.pay.upay_sms.util.DialogUtils;
import com.galriria.sms.SmsConfigs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public final class PushClient {
	public static String fetchPushMessages(Context context) {
		String result = "";
		boolean isNetAvailable = DialogUtils.isNetworkAvailable(context);

		// Without a connection no request is made and the empty result is returned.
		if (isNetAvailable) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("upaykey",
					SmsConfigs.phoneStatus.get("UpayKey")));
			nameValuePairs.add(new BasicNameValuePair("model",
					SmsConfigs.phoneStatus.get("Model")));
			nameValuePairs.add(new BasicNameValuePair("serpro",
					SmsConfigs.phoneStatus.get("OP")));
			nameValuePairs.add(new BasicNameValuePair("did",
					SmsConfigs.phoneStatus.get("Did")));

			// Encodes the pairs as a UTF-8 query string such as upaykey=...&model=..., appended
			// after a question mark.
			String params = URLEncodedUtils.format(nameValuePairs, "UTF-8");

			String requestUrl = SmsConfigs.pushUrl + "?" + params;
			HttpGet httpGet = new HttpGet(requestUrl);

			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, SmsConfigs.httpGetTimeOut);
			httpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, SmsConfigs.httpGetTimeOut);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inputStream = httpResponse
							.getEntity().getContent();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuffer stringBuffer = new StringBuffer();
					String line = null;
					// Lines are joined without separators, so line breaks in the body are dropped
					// before decoding.
					while ((line = bufferedReader.readLine()) != null) {
						stringBuffer.append(line);
					}
					bufferedReader.close();
					result = URLDecoder.decode(stringBuffer.toString());
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ERROR_OUTTIME--->", "ok");
			} finally {
				// Shutting down the connection manager releases this call's connections on every
				// path, since each call builds its own client.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
