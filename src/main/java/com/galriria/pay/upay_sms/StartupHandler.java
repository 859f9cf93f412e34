/*
 * Main-thread reply to StartRunnable: it always dismisses the shared loading dialog first, then
 * branches on the network result.
 */
package com.galriria.pay.upay_sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galriria.sms.PayData;
import com.galriria.sms.UpayConfig;

/**
 * 网络已连接则加载支付宝页面，否则支付失败
 */
final class StartupHandler extends Handler {
	final AlipayActivity activity;

	StartupHandler(AlipayActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		AlipayActivity.loadingDialog.dismiss();
		// Any what other than 1, including the 0 from StartRunnable, counts as no network.
		if (msg.what == 1) {
			AlipayActivity.startView(activity, UpayConfig.alipayUrl);
		} else {
			PayData.resultStatus = UpayConfig.Fail;
			AlipayActivity.notifyPayResult(activity);
		}
	}
}
