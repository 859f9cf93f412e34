/*
 * Reuses LoadingDialog's self-cancel timeout under its own type; create wires the cancel listener
 * the same way, so the listener runs when the timeout cancels the dialog.
 */
package com.galriria.sms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @功能描述： 发送短信提示框，超时后自行取消
 */
public class SmsSendDialog extends LoadingDialog {
	SmsSendDialog(Context context, int timeout) {
		super(context, timeout);
	}

	public static ProgressDialog create(Context context, int timeout, DialogInterface.OnCancelListener listener) {
		SmsSendDialog dialog = new SmsSendDialog(context, timeout);
		dialog.setOnCancelListener(listener);
		return dialog;
	}
}
