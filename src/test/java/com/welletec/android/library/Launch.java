/*
 * A Robolectric smoke test with no assertions. It launches MainActivity with a launcher intent,
 * drains the main looper so that posted tasks run, and prints the game and activity state. It then
 * drives pause, stop and destroy, and prints the state again.
 */
package com.welletec.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the launcher does and prints what the screen and the game got.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
			.setClassName("com.welletec.android.library", MainActivity.class.getName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent)
			.setup().windowFocusChanged(true);
		// Idling runs tasks posted to the main handler, such as Gateway's "active" report.
		shadowOf(Looper.getMainLooper()).idle();
		print("launched", c.get());
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		print("paused and destroyed", c.get());
	}

	static void print(String what, MainActivity a) {
		System.out.println(what + ": start mode " + GameCore.startMode + ", surface attached " + a.surfaceAttached
			+ ", main thread runs " + (GameCore.started && GameCore.resumed) + ", game active " + a.gameActive
			+ ", service running " + FatApp.service.running );
	}
}
