/*
 * When the send-SMS dialog is cancelled, reports Fail through the shared SmsSession.payCallback,
 * which dismisses that dialog and passes the result on.
 */
package com.galriria.pay.upay_sms;

import android.content.DialogInterface;

import com.galriria.sms.SmsConfigs;
import com.galriria.sms.SmsSession;

/**
 * 发送短信提示框超时：支付失败，转到支付宝
 */
final class SendDialogListener implements DialogInterface.OnCancelListener {
	SendDialogListener(PaySmsActivity activity) {
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		SmsSession.payCallback.onResult(SmsConfigs.Fail);
	}
}
