/*
 * Counts app sessions in private preferences named after the package: each track call adds one to
 * "sessions" and stores the current wall-clock time.
 */
package com.welletec.android.library;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSessionTracker {
	public static void track(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit()
			.putInt("sessions", prefs.getInt("sessions", 0) + 1)
			.putLong("lastSessionStart", System.currentTimeMillis())
			.apply();
	}
}
