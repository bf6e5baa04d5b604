/*
 * Drives MainActivity through Robolectric lifecycles and checks the effects through static fields
 * of GameCore, FatApp and InAppMessage. Because that state is static, reset restores the
 * replaceable fields before each test, and end destroys any activity still alive. launch gives
 * window focus and idles the looper, which the game's "active" report needs.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.ea.nimble.inappmessage.InAppMessage;
import com.welletec.android.framework.FatAppProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> c;
	MainActivity a;

	@Before
	public void reset() {
		FatApp.exitOnBack = false;
		FatApp.service = new OnlineService();
		FatApp.activityCallbacks = new ActivityCallbacks();
		FatAppProcess.nimbleDisabled = false;
		InAppMessage.shown = 0;
	}

	@After
	public void end() {
		// Only the last activity launched is checked; a test that already destroyed it is left as
		// it is.
		if ( a.destroyed == false ) {
			c.destroy();
		}
	}

	void launch() {
		c = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		a = c.get();
		// Drains tasks posted by Gateway.onGameActive, so that gameActive reflects the report.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchPreparesAndStartsTheGame() {
		launch();
		assertEquals("Default", GameCore.startMode);
		assertFalse(GameCore.deferred);
		assertSame(a.gameView, shadowOf(a).getContentView());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The count is 1 because each Robolectric test starts with empty preferences.
		assertEquals(1, a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getInt("sessions", 0));
	}

	@Test
	public void resumeWithFocusActivatesTheGameAndPauseStopsIt() {
		// The activity is built without window focus, to show that focus, and not resume alone,
		// starts the game.
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		idle();
		assertFalse(a.surfaceAttached || a.gameActive || FatApp.service.running);
		c.windowFocusChanged(true);
		idle();
		assertTrue(a.surfaceAttached && GameCore.resumed && a.gameActive && FatApp.service.running);
		// One in-app message is expected from the first activation; the resume below brings the
		// count to two.
		assertEquals(1, InAppMessage.shown);
		assertTrue((a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		c.pause();
		// Pause alone, while focus is still held, must detach the surface, pause the game and stop
		// the service.
		assertFalse(a.surfaceAttached || GameCore.resumed || a.gameActive || FatApp.service.running);
		c.resume();
		idle();
		// The game is reactivated without another windowFocusChanged call.
		assertTrue(a.gameActive && FatApp.service.running);
		assertEquals(2, InAppMessage.shown);
	}

	@Test
	public void backGoesToTheGameOrExits() {
		launch();
		a.onBackPressed();
		assertEquals("back", GameCore.input);
		// The first back press goes to the game and leaves the activity open.
		assertFalse(a.isFinishing());
		c.pause();
		// A running process with this name is listed so that, on the next resume, the activity
		// switches to exit-on-back and deferred start, as the next assertion checks.
		ActivityManager.RunningAppProcessInfo bulldog = new ActivityManager.RunningAppProcessInfo();
		bulldog.processName = "idv.aqua.bulldog.app";
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bulldog));
		c.resume();
		assertTrue(FatApp.exitOnBack && GameCore.deferred);
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// When back exits, the result stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void optionsKeyGoesToTheGame() {
		launch();
		// Returning false keeps the options menu hidden, while the press still reaches the game
		// with a positive uptime.
		assertFalse(a.onPrepareOptionsMenu(null));
		assertEquals("options", GameCore.input);
		assertTrue(GameCore.inputTime > 0);
	}

	@Test
	public void configurationChangeHandsOnTheOrientationHint() {
		launch();
		Configuration landscape = new Configuration(a.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// With landscape and rotation 270 together, the test expects hint 1.
		shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		c.configurationChange(landscape);
		assertEquals(1, GameCore.orientationHint);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, GameCore.configuration.orientation);
		// The same instance shows the activity handled the change itself instead of being
		// recreated.
		assertSame(a, c.get());
	}

	@Test
	public void audioFocusAllowsMusic() {
		launch();
		assertTrue(GameCore.musicAllowed);
		AudioManager.OnAudioFocusChangeListener listener = shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE))
			.getLastAudioFocusRequest().listener;
		// A transient loss mutes the music, and the gain that follows restores it while focus is
		// still held.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(GameCore.musicAllowed);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(GameCore.musicAllowed);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(GameCore.musicAllowed);
		// Focus is abandoned, so a later gain is not taken until it is asked again.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse(GameCore.musicAllowed);
		// Asking for focus again turns the music back on.
		a.acquireAudioFocusIfNeeded();
		assertTrue(GameCore.musicAllowed);
	}

	@Test
	public void nimbleRefreshShowsTheInAppMessageUnlessDisabled() {
		launch();
		ResumeNotifier.notifyResumed();
		// Two messages are expected: one from launch's activation and one from the broadcast.
		assertEquals(2, InAppMessage.shown);
		c.destroy();
		FatAppProcess.nimbleDisabled = true;
		launch();
		ResumeNotifier.notifyResumed();
		// With nimble disabled, neither the new activation nor the broadcast adds a message, so
		// the count stays at 2.
		assertEquals(2, InAppMessage.shown);
	}

	@Test
	public void publicCallsReachTheGame() {
		launch();
		int refreshes = GameCore.refreshes;
		a.refreshGame();
		assertEquals(refreshes + 1, GameCore.refreshes);
		// gameActive is cleared so that the check after idling passes only if resetMainThread led
		// to a new "active" report.
		a.gameActive = false;
		a.resetMainThread();
		idle();
		assertTrue(a.gameActive);
		a.exitActivity();
		assertTrue(a.isFinishing());
	}

	@Test
	public void activityResultsGoToTheCallbacksFirst() {
		final int[] got = new int[1];
		FatApp.activityCallbacks = new ActivityCallbacks() {
			@Override
			public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				// Records the request code and returns true to claim the result.
				got[0] = requestCode;
				return true;
			}
		};
		launch();
		Intent options = new Intent(a, OptionsActivity.class);
		a.startActivityForResult(options, 7);
		// Delivers a result as if OptionsActivity had finished with RESULT_OK.
		shadowOf(a).receiveResult(options, Activity.RESULT_OK, null);
		assertEquals(7, got[0]);
	}

	@Test
	public void destroyEndsTheGame() {
		launch();
		c.pause().stop().destroy();
		// A full teardown with no configuration change must stop GameCore, detach the surface and
		// clear Gateway's activity.
		assertFalse(GameCore.started || a.surfaceAttached);
		assertEquals(null, Gateway.activity);
	}
}
