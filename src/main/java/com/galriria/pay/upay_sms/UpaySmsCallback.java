/*
 * Result callbacks implemented by the game; each receives a JSON object describing the order
 * result.
 */
package com.galriria.pay.upay_sms;

import org.json.JSONObject;

/**
 * @功能描述： 支付结果回调，由游戏实现
 */
public interface UpaySmsCallback {
	void onSuccess(JSONObject json);

	void onFail(JSONObject json);

	void onCancel(JSONObject json);
}
