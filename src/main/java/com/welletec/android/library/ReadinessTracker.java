/*
 * Adds a global layout listener to the decor view that removes itself before it calls onReady, so
 * later layout passes never run onReady again.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs a runnable once, when the activity's window content is first laid out.
 */
public class ReadinessTracker {
	public ReadinessTracker(Activity activity, final Runnable onReady) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Because the listener is removed first, it is already gone even if onReady
				// throws.
				decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				onReady.run();
			}
		});
	}
}
