/*
 * Starts a phone-bill payment through the Huafubao client and falls back to AlipayActivity when it
 * does not succeed. onCreate reads the order from the launching Intent, defaults extraInfo, works
 * out the date and the amount in cents, registers an SMS status receiver and passes a parameter
 * map to payClient.setRequest. onActivityResult handles request code 5554: succ true reports
 * success through UpaySms.mUpaySmsCallback and finishes, while no data or succ false sends the
 * order on through jumpToAlipay. onDestroy unregisters the receiver and resets the stored smsTag
 * flag.
 */
package com.galriria.pay.upay_sms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.umpay.huafubao.Huafubao;
import com.umpay.huafubao.HuafubaoListener;
import com.galriria.pay.upay_sms.util.DialogUtils;
import com.galriria.pay.upay_sms.util.ResourceHelper;
import com.galriria.sms.SmsStatusReceiverHfb;
import com.galriria.sms.PayData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HfbActivity extends Activity implements HuafubaoListener {
	/**
	 * Set once in onCreate to the device's local date in yyyyMMdd form, eight digits with year
	 * first.
	 */
	private String merDate = "";

	Huafubao payClient = null;

	/**
	 * The amount as a string of whole cents, worked out in onCreate from point.
	 */
	private String amountCents = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	SmsStatusReceiverHfb smsStatusReceiver = new SmsStatusReceiverHfb();

	private String productName, extraInfo, description,
			timeout, upaykey, point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载资源文件
		new ResourceHelper(this);
		
		// 接受传递过来的值
		point = getIntent().getStringExtra("point");
		// point is required: onCreate parses it as an integer and compares it for goodsId, so a
		// missing or non-numeric extra throws here.
		productName = getIntent().getStringExtra("productName");
		extraInfo = getIntent().getStringExtra("extraInfo");
		description = getIntent().getStringExtra("description");
		timeout = getIntent().getStringExtra("timeout");
		upaykey = getIntent().getStringExtra("upaykey");

		
		
		setContentView(ResourceHelper
				.getLayoutId("upay_yinlian"));
		// extraInfo 为空时默认为 a
		if (extraInfo == null || "".equals(extraInfo.trim())) {
			extraInfo = "a";
		}

		// merDate 是 yyyyMMdd 格式的当前时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		// The next line turns point into cents, e.g. point "6" gives Integer 6 * 100 = "600".
		merDate = simpleDateFormat.format(date);
		
		// 设置交易金额
		amountCents = String.valueOf(Integer.valueOf(point) * 100);
		
		
		IntentFilter smsStatusFilter = new IntentFilter(
				"SMS_SEND_ACTION");
		// Maximum priority puts this receiver first for ordered broadcasts of SMS_SEND_ACTION.
		smsStatusFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(smsStatusReceiver, smsStatusFilter);
		


		// 调取华付宝支付
		payClient = new Huafubao(this, this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("merId", "YOUR_MER_ID");
		String goodsId = "000";
		// point "2", "4" and "6" give goodsId 020, 040 and 060; any other value keeps 000.
		if (point.equals("2")) {
			goodsId = "020";
		} else if (point.equals("4")) {
			goodsId = "040";
		} else if (point.equals("6")) {
			goodsId = "060";
		}
		params.put("goodsId", goodsId);
		params.put("orderId", UpaySms.tradeId);
		params.put("merDate", merDate);
		params.put("amount", amountCents);
		params.put("merPriv", "a");
		params.put("expand", extraInfo);
		params.put("goodsInf", description);
		// The map goes to the Huafubao client together with the flag true; results come back
		// through onActivityResult.
		payClient.setRequest(params, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * HuafubaoListener callback: codes 5, 6 and 7 return true, while 1, 2, 4 and any other code
	 * return false.
	 */
	public boolean onError(int errCode, String errMsg) {
		boolean isFinish = false;
		switch (errCode) {
		case 1:
			isFinish = false;
			break;
		case 2:
			isFinish = false;
			break;
		case 4:
			isFinish = false;
			break;
		case 5:
			isFinish = true;
			break;
		case 6:
			isFinish = true;
			break;
		case 7:
			isFinish = true;
			break;
		}
		return isFinish;
	}

	/**
	 * 华付宝支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 5554 is handled here; other results go straight to super.
		if (requestCode == 5554) {
			if (data == null) {
				Toast.makeText(this, "支付失败，即将跳转到支付宝！",
						Toast.LENGTH_LONG).show();
				jumpToAlipay();
			} else {
				Bundle bundle = data.getExtras();

				boolean succ = bundle.getBoolean("succ");

				if (succ) {
					JSONObject json = new JSONObject();
					try {
						json.put("tradeId", UpaySms.tradeId);
						json.put("extraInfo", extraInfo);
						json.put("point", point);
						json.put("amount", point);
						json.put("code", "100");
						UpaySms.mUpaySmsCallback.onSuccess(json);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// finish runs even if building the success JSON threw, so this screen always
					// closes on succ true.
					finish();
				} else {
					Toast.makeText(this, "支付失败，即将跳转到支付宝！",
							Toast.LENGTH_LONG).show();
					jumpToAlipay();

				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void jumpToAlipay() {
		// timeout is not copied. The map is stored in the static PayData.params before
		// startActivity because AlipayActivity reads it in onCreate and startView; this activity
		// then finishes so Back does not return to it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("productName", productName);
		params.put("description", description);
		params.put("point", point);
		params.put("extraInfo", extraInfo);
		params.put("upaykey", upaykey);

		Intent i = new Intent();
		i.setClass(this, AlipayActivity.class);
		PayData.params = params;
		startActivity(i);
		finish();
	}

	/**
	 * 页面被销毁时，主动移除短信状态广播接收器，将话费支付标志置为0
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsStatusReceiver);
		// DialogUtils is constructed with this context before its static putInt stores smsTag as
		// 0.
		new DialogUtils(this);
		DialogUtils.putInt("smsTag", 0);
	}
}
