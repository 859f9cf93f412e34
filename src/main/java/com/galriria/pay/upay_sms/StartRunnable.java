/*
 * Runs the network check on a worker thread and sends 1 or 0 as the message's what, which
 * StartupHandler reads.
 */
package com.galriria.pay.upay_sms;

/**
 * 后台检查网络，结果（1为已连接）交给mHandler
 */
final class StartRunnable implements Runnable {
	final AlipayActivity activity;

	StartRunnable(AlipayActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.mHandler.sendEmptyMessage(activity.isNetworkConnected() ? 1 : 0);
	}
}
