/*
 * Runs in AsyncTask order: onPreExecute shows the dialog on the main thread, doInBackground runs
 * the network check on a worker thread, and onPostExecute dismisses the dialog and reacts on the
 * main thread.
 */
package com.galriria.pay.upay_sms;

import android.os.AsyncTask;

import com.galriria.pay.upay_sms.util.DialogUtils;

/**
 * 显示加载提示框，后台检查网络，无网络时提示网络错误
 */
final class NoticeLoadTask extends AsyncTask {
	final NoticeActivity activity;

	NoticeLoadTask(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		DialogUtils.showLoadingDialog();
	}

	protected final Object doInBackground(Object[] params) {
		return DialogUtils.isNetworkAvailable(activity);
	}

	@Override
	protected final void onPostExecute(Object result) {
		DialogUtils.dismissLoadingDialog();
		if (!(Boolean) result) {
			DialogUtils.createNetworkErrorDialog(activity);
		}
	}
}
