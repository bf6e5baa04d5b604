/*
 * Switches the window's decor view between immersive full screen, set by resume, and the normal
 * UI, set by pause, which clears every system UI flag.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.view.View;

/**
 * Hides the status and navigation bars while the game plays.
 */
public class ActivityLifecycleHelper {
	private final View decorView;

	public ActivityLifecycleHelper(Activity activity) {
		decorView = activity.getWindow().getDecorView();
	}

	public void resume() {
		// With IMMERSIVE_STICKY, a swipe shows the bars only briefly and the flags stay set.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void pause() {
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
