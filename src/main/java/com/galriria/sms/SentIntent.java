/*
 * Receives the pay SMS's sent broadcast: a success lets SmsInboxObserver start checking by storing
 * statusTag 1 through DialogUtils, and any other result code fails the payment through
 * SmsSession.payCallback.
 */
package com.galriria.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galriria.pay.upay_sms.util.DialogUtils;

/**
 * @功能描述： 支付短信发送状态：发送成功时statusTag置为1，否则支付失败
 */
public class SentIntent extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() == Activity.RESULT_OK) {
			new DialogUtils(context);
			DialogUtils.putInt("statusTag", 1);
		} else {
			SmsSession.payCallback.onResult(SmsConfigs.Fail);
		}
	}
}
