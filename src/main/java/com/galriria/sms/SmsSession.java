/*
 * Static SMS-flow state; payCallback must be set before SentIntent, SmsInboxObserver or
 * SendDialogListener fires.
 */
package com.galriria.sms;

import com.galriria.pay.upay_sms.SmsPayCallback;

import java.util.HashMap;

/**
 * @功能描述： 话费短信支付的订单参数、支付状态与结果回调
 */
public class SmsSession {
	public static HashMap<String, String> params;
	public static int resultStatus;
	public static SmsPayCallback payCallback;
}
