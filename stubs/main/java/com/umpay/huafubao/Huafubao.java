/*
 * Stand-in for the Huafubao carrier billing SDK (a billing service, not rebuilt here). It checks the
 * request's fields and opens its billing screen for a result on request code 5554; there is no real
 * screen, so the answer is what result() gives: unpaid, unless a test's own call set paid.
 */
package com.umpay.huafubao;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class Huafubao {
	static final String[] FIELDS = { "merId", "goodsId", "orderId", "merDate", "amount", "merPriv", "expand",
			"goodsInf" };
	/** Set only by a test's own call. */
	public static boolean paid = false;

	private final Activity activity;
	private final HuafubaoListener listener;

	public Huafubao(Activity activity, HuafubaoListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** An empty field goes to onError with its 1-based place in FIELDS as the code. */
	public void setRequest(Map<String, String> request, boolean showDialog) {
		for (int i = 0; i < FIELDS.length; i++) {
			String value = request.get(FIELDS[i]);
			if (value == null || value.trim().length() == 0) {
				if (listener.onError(i + 1, FIELDS[i] + " is empty")) {
					activity.finish();
				}
				return;
			}
		}
		Intent intent = new Intent("com.umpay.huafubao.PAY");
		for (String field : FIELDS) {
			intent.putExtra(field, request.get(field));
		}
		activity.startActivityForResult(intent, 5554);
	}

	/** The billing screen's answer. */
	public static Intent result() {
		return new Intent().putExtra("succ", paid);
	}
}
