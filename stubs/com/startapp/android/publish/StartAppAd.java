// Stand-in for the StartApp ad service (its SDK can't be had here): it shows and sends nothing.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/**
	 * Here showSplash shows nothing, unlike StartApp's, which shows a splash ad.
	 */
	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
