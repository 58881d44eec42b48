/* Stand-in for the MobclickAgent analytics SDK: it logs each call under "MobclickAgent" and sends nothing. */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume " + context.getClass().getName());
	}
}
