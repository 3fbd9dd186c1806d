// Stand-in for the StartApp ad service's set-up call (its SDK can't be had here): it sends nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	/**
	 * Here init ignores both ids, unlike StartApp's, which sets up its SDK with them.
	 */
	public static void init(Context context, String developerId, String appId) {
	}
}
