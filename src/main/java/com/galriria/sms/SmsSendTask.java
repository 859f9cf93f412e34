/*
 * Sends the pay SMS, built from phone status and session params, to payNumber, asking for a
 * sent-status broadcast and no delivery report.
 */
package com.galriria.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

/**
 * @功能描述： 向支付号码发送话费支付短信（UpayKey、tradeId、point），发送结果由SENT_SMS_ACTION_UPAY广播通知
 */
public class SmsSendTask implements Runnable {
	private final Context context;

	public SmsSendTask(Context context) {
		this.context = context;
	}

	public final void run() {
		// Fields are joined with "#": key game-key, trade t1 and point 2 give "game-key#t1#2", as
		// PaySmsActivityTest expects.
		String message = SmsConfigs.phoneStatus.get("UpayKey") + "#" + SmsSession.params.get("tradeId") + "#"
				+ SmsSession.params.get("point");
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION_UPAY"), 0);
		SmsManager.getDefault().sendTextMessage(SmsConfigs.payNumber, null, message, sentIntent, null);
	}
}
