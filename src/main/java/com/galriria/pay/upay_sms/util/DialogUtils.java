/*
 * Static helpers for toasts, preferences, connectivity checks and dialogs, sharing state held in
 * static fields. The constructor must run first, because it sets the preferences store used by
 * putInt and getInt. It also creates the reusable loading dialog used by showLoadingDialog and
 * dismissLoadingDialog. Likewise, showProgressDialog has to precede dismissProgressDialog, and
 * each new instance replaces the shared state.
 */
package com.galriria.pay.upay_sms.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public final class DialogUtils {
	private final String prefsName = "upay";
	private static SharedPreferences prefs;
	private static Context mContext;
	private static ProgressDialog progressDialog;
	private static long lastClickTime;
	private static Dialog loadingDialog;
	
	public DialogUtils(Context context) {
		mContext = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		loadingDialog = new AlertDialog.Builder(context).create();
	}
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
	
	/**
	 * Missing keys read as 0.
	 */
	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// Counts as online only when an active network exists and reports connected.
			if(networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				result = true;
			}
		}
		return result;
	}
	
	public static Dialog createNetworkErrorDialog(Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("提示").setMessage("网络不可用，请检测网络！");
		alertDialog.setPositiveButton("设置", new SettingsClickListener(context));
		alertDialog.setNegativeButton("取消", new CancelClickListener());
		Dialog dialog = alertDialog.show();
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}
	
	public static void showProgressDialog(Context context, String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}
	
	public static void dismissProgressDialog() {
		progressDialog.cancel();
	}
	
	/**
	 * Lets a click through unless it comes within 500 ms of the last accepted one. For example,
	 * clicks at 0, 300 and 600 ms pass, block and pass, since only accepted clicks move
	 * lastClickTime. A zero or negative gap also passes.
	 */
	public static boolean isNotRapidClick() {
		boolean result;
		long now = System.currentTimeMillis();
		long duration = now - lastClickTime;
		if(0L < duration && duration < 500L) {
			result = false;
		}
		else {
			lastClickTime = now;
			result = true;
		}
		return result;
	}
	
	/**
	 * The layout is set after show, replacing the content AlertDialog installs when first shown.
	 * Its id is found by name through ResourceHelper, which needs a context already set.
	 */
	public static void showLoadingDialog() {
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		int layoutId = ResourceHelper.getLayoutId("upay_loading_process_dialog_icon");
		loadingDialog.setContentView(layoutId);
	}
	
	public static void dismissLoadingDialog() {
		loadingDialog.dismiss();
	}
}
