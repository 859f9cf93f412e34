/*
 * Single sink for SMS payment outcomes from SentIntent, SmsInboxObserver and SendDialogListener;
 * it builds the result JSON from SmsSession.params and posts it through the activity's mHandler.
 */
package com.galriria.pay.upay_sms;

import com.galriria.sms.SmsConfigs;
import com.galriria.sms.SmsSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述： 话费短信支付结果：关闭发送提示框，组装结果交给PaySmsActivity.handleResult
 */
public class SmsPayCallback {
	private final PaySmsActivity activity;

	SmsPayCallback(PaySmsActivity activity) {
		this.activity = activity;
	}

	public final void onResult(int code) {
		if (PaySmsActivity.sendDialog != null) {
			PaySmsActivity.sendDialog.dismiss();
		}
		boolean paid = code == SmsConfigs.Success;
		JSONObject json = new JSONObject();
		try {
			json.put("tradeId", SmsSession.params.get("tradeId"));
			json.put("extraInfo", SmsSession.params.get("extraInfo"));
			json.put("point", SmsSession.params.get("point"));
			// Amount equals point only on Success, so a paid 2-point order reports amount "2" and
			// any other code reports "0".
			json.put("amount", paid ? SmsSession.params.get("point") : "0");
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.mHandler.obtainMessage(0, paid ? 0 : 1, 0, json).sendToTarget();
	}
}
