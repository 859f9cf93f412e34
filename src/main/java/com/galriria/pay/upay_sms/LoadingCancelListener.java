/*
 * Turns a cancelled loading dialog into a failed payment that is reported through AlipayActivity.
 */
package com.galriria.pay.upay_sms;

import android.content.DialogInterface;

import com.galriria.sms.PayData;
import com.galriria.sms.UpayConfig;

/**
 * 提示框超时：支付失败
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final AlipayActivity activity;

	LoadingCancelListener(AlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The status goes into the static PayData before notifying, in the same order
		// PayResultHandler and StartupHandler use.
		PayData.resultStatus = UpayConfig.Fail;
		AlipayActivity.notifyPayResult(activity);
	}
}
