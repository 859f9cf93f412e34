/*
 * Watches the SMS inbox for a reply from the pay number: each change is ignored until SentIntent
 * has set statusTag to 1, then the sender of the newest message is compared with payNumber.
 */
package com.galriria.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.galriria.pay.upay_sms.util.DialogUtils;

/**
 * @功能描述： 监听短信收件箱：支付短信发送成功后，收到支付号码的回复即为支付成功
 */
public class SmsInboxObserver extends ContentObserver {
	private final Context context;

	public SmsInboxObserver(Handler handler, Context context) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (DialogUtils.getInt("statusTag") != 1) {
			return;
		}
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "address" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		// Only the newest row by date counts; an empty inbox makes moveToFirst false.
		boolean replied = cursor.moveToFirst() && SmsConfigs.payNumber.equals(cursor.getString(0));
		cursor.close();
		if (replied) {
			// Unregistering first means later inbox changes cannot report Success again.
			context.getContentResolver().unregisterContentObserver(this);
			SmsSession.payCallback.onResult(SmsConfigs.Success);
		}
	}
}
