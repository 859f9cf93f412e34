/*
 * onStart schedules the dialog itself as a Runnable, onStop removes it, and run cancels only while
 * the dialog is still showing, which fires the cancel listener.
 */
package com.galriria.sms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * @功能描述： 提示框，显示超过timeout毫秒后自行取消，并通知取消监听
 */
public class LoadingDialog extends ProgressDialog implements Runnable {
	private final int timeout;
	/**
	 * Bound to the looper of the thread that creates the dialog, so dialogs must be built on a
	 * thread that has a looper.
	 */
	private final Handler handler = new Handler();

	LoadingDialog(Context context, int timeout) {
		super(context);
		this.timeout = timeout;
	}

	public static ProgressDialog create(Context context, int timeout, DialogInterface.OnCancelListener listener) {
		LoadingDialog dialog = new LoadingDialog(context, timeout);
		dialog.setOnCancelListener(listener);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		handler.postDelayed(this, timeout);
	}

	@Override
	protected void onStop() {
		handler.removeCallbacks(this);
		super.onStop();
	}

	/**
	 * 超时仍在显示则取消
	 */
	public final void run() {
		if (isShowing()) {
			cancel();
		}
	}
}
