/*
 * Mutable static settings read by the payment classes, plus phoneStatus, a shared map that
 * readPhoneStatus fills and that other classes read for the operator, the pay SMS key and the
 * order report.
 */
package com.galriria.sms;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * @功能描述： 支付配置：结果码、超时、服务器地址、支付短信号码与手机状态信息
 */
public class SmsConfigs {
	public static final int Success = 100;
	public static final int Fail = 106;
	/**
	 * Times are in milliseconds, so 30000 is 30 s; RetryRunnable and SmsService apply
	 * httpGetTimeOut as both the connect timeout and the read timeout.
	 */
	public static int progressDialogTimeOut = 30000;
	public static int httpGetTimeOut = 10000;
	public static boolean showToast = false;

	// 服务器地址，默认指向本机
	public static String pushUrl = "http://localhost:8080/push";
	public static String updateUrl = "http://localhost:8080/update";
	public static String orderUrl = "http://localhost:8080/order";
	public static String alipayUrl = "http://localhost:8080/alipay";
	public static String alipayResultUrl = "http://localhost:8080/alipay/result";
	// 支付短信号码（模拟器号码）
	public static String payNumber = "15555215556";

	public static HashMap<String, String> phoneStatus = new HashMap<String, String>();

	/**
	 * 读取手机状态信息
	 */
	public static void readPhoneStatus(Context context, String upaykey) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Each call overwrites the same five keys, and SmsService copies every entry into the
		// order report.
		phoneStatus.put("UpayKey", upaykey);
		phoneStatus.put("Model", Build.MODEL);
		phoneStatus.put("OS", Build.VERSION.RELEASE);
		phoneStatus.put("OP", manager.getSimOperator());
		phoneStatus.put("Did", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
