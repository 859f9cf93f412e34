/*
 * Runs the push poll on a background thread for AlarmReceiver, then on the main thread stores the
 * reply in the receiver and passes any non-empty reply to handlePushResponse.
 */
package com.galriria.pay.upay_sms.receiver;

import android.os.AsyncTask;

import com.galriria.pay.upay_sms.net.PushClient;

final class FetchPushTask extends AsyncTask {
	final AlarmReceiver receiver;

	FetchPushTask(AlarmReceiver receiver) {
		this.receiver = receiver;
	}

	protected final Object doInBackground(Object[] params) {
		return PushClient.fetchPushMessages(receiver.mContext);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		receiver.response = result.toString();
		if ((receiver.response != null) && (!"".equals(receiver.response)))
			receiver.handlePushResponse(receiver.response);
	}
}
