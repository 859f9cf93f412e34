/*
 * Starts a payment: stores the callback and a fresh trade id in static fields, reads phone status,
 * launches the payment page chosen by the SIM operator with the order extras, and schedules a
 * repeating broadcast alarm.
 */
package com.galriria.pay.upay_sms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galriria.sms.SmsConfigs;

import java.util.HashMap;
import java.util.UUID;

/**
 * @功能描述： 支付入口：中国移动SIM卡打开话付宝页面，其他打开话费短信支付页面
 */
public class UpaySms {
	public static String tradeId;
	public static UpaySmsCallback mUpaySmsCallback;

	public static void pay(Activity activity, HashMap<String, String> params, UpaySmsCallback callback) {
		mUpaySmsCallback = callback;
		// A random UUID with its dashes removed gives 32 hex characters; each pay call replaces
		// the previous trade id.
		tradeId = UUID.randomUUID().toString().replace("-", "");
		// Must run before the operator check, which reads the "OP" entry this call fills.
		SmsConfigs.readPhoneStatus(activity, params.get("upaykey"));

		String operator = SmsConfigs.phoneStatus.get("OP");
		boolean chinaMobile = "46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator);
		Intent intent = new Intent(activity, chinaMobile ? HfbActivity.class : PaySmsActivity.class);
		for (String key : new String[] { "point", "productName", "extraInfo", "description", "timeout", "upaykey" }) {
			intent.putExtra(key, params.get(key));
		}
		activity.startActivity(intent);

		// 定时广播，拉取推送消息
		PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, 0, new Intent("upay.alarm.action"), 0);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR,
				alarmIntent);
	}
}
