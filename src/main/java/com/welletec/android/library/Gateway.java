/*
 * Forwards the activity's lifecycle and input events to GameCore as static calls. It also keeps
 * the attached MainActivity in a static field, so that GameCore's "active" report can reach it.
 * The posted task reads activity again when it runs, so a report that arrives after detach does
 * nothing.
 */
package com.welletec.android.library;

import com.welletec.android.framework.FatAppProcess;

/**
 * The Java side of the native game (GameCore).
 */
public class Gateway {
	public static MainActivity activity = null;

	public static void attach(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public static void start() {
		GameCore.start();
	}

	public static void mainThreadPauseResume(boolean resume) {
		GameCore.pauseResume(resume);
	}

	public static void mainThreadUpdate() {
		GameCore.updates++;
	}

	public static void inputBackButtonPress(long uptime) {
		GameCore.input("back", uptime);
	}

	public static void inputOptionsButtonPress(long uptime) {
		GameCore.input("options", uptime);
	}

	public static void inputMusicAllowed(boolean allowed) {
		GameCore.musicAllowed = allowed;
	}

	public static void detach(boolean changingConfigurations) {
		activity = null;
		// A configuration change keeps the game running for the recreated activity; any other
		// detach stops it.
		if ( changingConfigurations == false ) {
			GameCore.stop();
		}
	}

	/**
	 * Called by the game when it becomes active.
	 */
	static void onGameActive() {
		// This needs FatAppProcess.onCreate to have run; before that, mainHandler is null.
		FatAppProcess.mainHandler.post(new Runnable() {
			public void run() {
				if ( activity != null ) {
					activity.gameActive = true;
					activity.updateGameState();
				}
			}
		});
	}
}
