/*
 * Dialog button handler that closes the dialog and opens the system Wi-Fi settings screen. The
 * context it receives must be an Activity, since it is cast to one to launch the screen for a
 * result.
 */
package com.galriria.pay.upay_sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	 
    SettingsClickListener(final Context context) {
        this.context = context;
    }
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ((Activity)context).startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0);
	}
}
