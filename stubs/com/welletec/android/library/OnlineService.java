/*
 * Stand-in for the outside online service that the game runs while it is active.
 */
package com.welletec.android.library;

public class OnlineService {
	public boolean running = false;
	public boolean paused = false;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
}
