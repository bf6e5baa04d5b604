/*
 * Stand-in for the outside SDKs' activity lifecycle hook: it keeps the activity and its state.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.content.Intent;

public class ActivityCallbacks {
	public Activity activity = null;
	public String state = null;

	private void keep(Activity a, String s) {
		activity = a;
		state = s;
	}

	public void onCreate(Activity a) { keep(a, "created"); }
	public void onStart(Activity a) { keep(a, "started"); }
	public void onResume(Activity a) { keep(a, "resumed"); }
	public void onStop(Activity a) { keep(a, "stopped"); }
	public void onDestroy(Activity a) { keep(a, "destroyed"); }

	/** It started no activity, so it takes no result. */
	public boolean onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
