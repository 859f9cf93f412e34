/*
 * Static order parameters and result code shared across the AlipayActivity-flow classes.
 */
package com.galriria.sms;

import java.util.HashMap;

/**
 * @功能描述： 支付宝支付的订单参数与支付状态
 */
public class PayData {
	public static HashMap<String, String> params;
	public static int resultStatus;
}
