/*
 * Turns surface and activity lifecycle calls into GameCore state. It prepares the start mode
 * either at once or deferred, and startGame clears the deferral. It gives GameCore the holder on
 * attach and null on detach. Gateway.activity must already be attached, because it becomes the
 * view's context.
 */
package com.welletec.android.library.view;

import android.content.res.Configuration;
import android.view.SurfaceView;

import com.welletec.android.library.GameCore;
import com.welletec.android.library.Gateway;

/**
 * The surface the game draws on.
 */
public class GameView extends SurfaceView {
	public GameView(Configuration configuration) {
		super(Gateway.activity);
		GameCore.configuration = configuration;
	}

	public void prepare(String mode) {
		GameCore.prepare(mode, false);
	}

	public void prepareDeferred(String mode) {
		GameCore.prepare(mode, true);
	}

	public void startGame() {
		GameCore.deferred = false;
	}

	public void attachSurface() {
		GameCore.setSurface(getHolder());
	}

	public void detachSurface(boolean destroying) {
		// The destroying flag is ignored; both cases clear the surface.
		GameCore.setSurface(null);
	}

	public void refresh() {
		GameCore.refreshes++;
	}

	public void onActivityStart() {
		GameCore.activityState = "started";
	}

	public void onActivityStop() {
		GameCore.activityState = "stopped";
	}

	public void onActivityResume() {
		GameCore.activityState = "resumed";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameCore.configuration = newConfig;
	}
}
