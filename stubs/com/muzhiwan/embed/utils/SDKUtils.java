/*
 * Stand-in for the app market SDK's utilities.
 */
package com.muzhiwan.embed.utils;

import android.content.Context;
import android.util.Log;

public class SDKUtils {
	/** Logs an uncaught exception, then hands it on to the handler before. */
	public static void setUnCaughtHandler(Context context) {
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e("SDKUtils", "Uncaught in " + thread.getName(), e);
				if ( before != null ) {
					before.uncaughtException(thread, e);
				}
			}
		});
	}
}
