/*
 * Holds the app folder path on external storage, ending with a separator.
 */
package com.galriria.pay.upay_sms.config;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "upay_sms" + File.separator;
}
