/*
 * Stand-in for the game's native library, whose core is not rebuilt here. It keeps what
 * Gateway, GameView and OrientationController hand it and, each time it comes to be started,
 * resumed and holding a surface, reports itself active, once, through Gateway.
 */
package com.welletec.android.library;

import android.content.res.Configuration;
import android.view.SurfaceHolder;

public class GameCore {
	public static String startMode = null;
	public static boolean deferred = false;
	public static boolean started = false;
	public static boolean resumed = false;
	public static SurfaceHolder surface = null;
	public static boolean active = false;
	public static boolean musicAllowed = false;
	public static String input = null;
	public static long inputTime = 0;
	public static int orientationHint = 0;
	public static Configuration configuration = null;
	public static String activityState = null;
	public static int refreshes = 0;
	public static int updates = 0;

	public static void prepare(String mode, boolean deferStart) {
		startMode = mode;
		deferred = deferStart;
	}

	/** A new main thread starts paused. */
	public static void start() {
		started = true;
		pauseResume(false);
	}

	public static void stop() {
		started = false;
		pauseResume(false);
	}

	public static void pauseResume(boolean resume) {
		resumed = resume;
		checkActive();
	}

	public static void setSurface(SurfaceHolder newSurface) {
		surface = newSurface;
		checkActive();
	}

	public static void input(String button, long uptime) {
		input = button;
		inputTime = uptime;
	}

	private static void checkActive() {
		boolean now = started && resumed && surface != null;
		if ( now && active == false ) {
			Gateway.onGameActive();
		}
		active = now;
	}
}
