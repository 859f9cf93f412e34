/*
 * Stores 1 or 0 under smsTag from the broadcast's result code; HfbActivityTest sends
 * SMS_SEND_ACTION with RESULT_OK and reads 1 back.
 */
package com.galriria.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriria.pay.upay_sms.util.DialogUtils;

/**
 * @功能描述： 话付宝短信发送状态：发送成功时smsTag置为1，否则为0
 */
public class SmsStatusReceiverHfb extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new DialogUtils(context);
		DialogUtils.putInt("smsTag", getResultCode() == Activity.RESULT_OK ? 1 : 0);
	}
}
