/*
 * Main-thread end of the payment-status query: RetryRunnable sends the status code as the
 * message's what, and this handler stores that code and notifies AlipayActivity.
 */
package com.galriria.pay.upay_sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galriria.sms.PayData;

/**
 * 收到支付结果（what为结果码）后关闭提示框并回调
 */
final class PayResultHandler extends Handler {
	final AlipayActivity activity;

	PayResultHandler(AlipayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		AlipayActivity.loadingDialog.dismiss();
		PayData.resultStatus = msg.what;
		AlipayActivity.notifyPayResult(activity);
	}
}
