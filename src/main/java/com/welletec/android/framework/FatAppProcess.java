/*
 * Sets up process-wide state: onCreate creates a Handler bound to the main looper, which Gateway
 * later uses to post work onto the UI thread.
 */
package com.welletec.android.framework;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class FatAppProcess extends Application {
	public static Handler mainHandler = null;
	public static boolean nimbleDisabled = false;

	@Override
	public void onCreate() {
		super.onCreate();

		mainHandler = new Handler(Looper.getMainLooper());
	}
}
