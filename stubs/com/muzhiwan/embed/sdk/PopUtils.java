/*
 * Stand-in for the app market SDK's floating window over an activity, kept as shown or hidden.
 */
package com.muzhiwan.embed.sdk;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class PopUtils {
	public static final Map<Activity, Boolean> shown = new WeakHashMap<Activity, Boolean>();

	public static void xiaozemaliya(Activity activity) {
		shown.put(activity, false);
	}

	public static void showWindow(Activity activity) {
		shown.put(activity, true);
	}

	public static void hideWindow(Activity activity) {
		shown.put(activity, false);
	}
}
