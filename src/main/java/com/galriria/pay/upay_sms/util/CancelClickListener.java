/*
 * Dialog button handler that simply cancels the dialog it belongs to.
 */
package com.galriria.pay.upay_sms.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
