/*
 * Carries SmsPayCallback results onto the main looper: the message's obj is the result JSON and
 * arg1 the paid flag, and both go to PaySmsActivity.handleResult.
 */
package com.galriria.pay.upay_sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * 在主线程把支付结果交给handleResult；arg1为0表示支付成功
 */
final class SmsHandler extends Handler {
	private final PaySmsActivity activity;

	SmsHandler(PaySmsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleResult((JSONObject) msg.obj, msg.arg1);
	}
}
