/*
 * Looks up resource ids by name and type in the host app's package, so code can reach layouts,
 * views and drawables by string name. A constructor call stores a context in a static field, and
 * the package name and Resources are then fetched once and cached for later lookups.
 */
package com.galriria.pay.upay_sms.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper {
	private static Context mContext;
	private static String packageName;
	private static Resources resources;
	
	public ResourceHelper(Context context) {
		mContext = context;
	}
	
	private final static String getAppPackageName() {
		
		if(packageName == null)
			packageName = mContext.getApplicationContext().getPackageName();
			
		return packageName;
	}
	
	private final static int getIdentifier(String name, String type) {
		if(resources != null)
			return resources.getIdentifier(name, type, getAppPackageName());
			
		if(resources == null)
			resources = mContext.getApplicationContext().getResources();
		
		return resources.getIdentifier(name, type, getAppPackageName());
	}
	
	public final static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public final static int getViewId(String name) {
		return getIdentifier(name, "id");
	}
	
	public final static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}
}
