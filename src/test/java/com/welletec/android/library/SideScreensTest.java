/*
 * Tests CapabilityTestActivity and OptionsActivity. The capability test draws on a real worker
 * thread, so waitToFinish polls while the activity is not finishing, idling the main looper each
 * time so that main-thread work can run.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The capability test and options screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
	static void waitToFinish(Activity a) throws InterruptedException {
		// 1000 tries of 10 ms cap the wait at about ten seconds; a test that times out then fails
		// on its assertions instead of hanging.
		for ( int i=0; i<1000 && a.isFinishing() == false; ++i ) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void capabilityTestFinishesWithTheMetric() throws Exception {
		// sharedState is static, so it is cleared so that the activity starts from zero frames.
		CapabilityTestActivity.sharedState = null;
		CapabilityTestActivity a = Robolectric.buildActivity(CapabilityTestActivity.class).setup().get();
		waitToFinish(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getIntExtra("metric", 0) > 0);
	}

	@Test
	public void cancelledCapabilityTestKeepsItsStateAndTheNextRunGoesOn() throws Exception {
		CapabilityTestActivity.sharedState = null;
		ActivityController<CapabilityTestActivity> c = Robolectric.buildActivity(CapabilityTestActivity.class).create().start();
		// Backing out before resume cancels the test, but its state object survives in
		// sharedState.
		c.get().onBackPressed();
		c.destroy();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
		CapabilityTestState state = CapabilityTestActivity.sharedState;
		// Example: with FRAMES at 60, 59 frames already taking one second leave one frame to draw,
		// so the metric is 60e9 / (1e9 + that frame's nanos), which is just under 60.
		state.frames = CapabilityTestView.FRAMES - 1;
		state.nanos = 1000000000L;

		CapabilityTestActivity next = Robolectric.buildActivity(CapabilityTestActivity.class).setup().get();
		waitToFinish(next);
		// Ending at exactly FRAMES shows that the next activity reused the kept state.
		assertEquals(CapabilityTestView.FRAMES, state.frames);
		assertTrue(shadowOf(next).getResultIntent().getIntExtra("metric", 0) < CapabilityTestView.FRAMES);
	}

	@Test
	public void optionsFinishOnceLaidOutAndResumed() {
		ActivityController<OptionsActivity> c = Robolectric.buildActivity(OptionsActivity.class).create().start().resume();
		// Resume alone does not finish the activity; it finishes only after visible and a looper
		// pass.
		assertFalse(c.get().isFinishing());
		c.visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
	}

	@Test
	public void backCancelsOptions() {
		OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class).create().get();
		// Back finishes the activity with RESULT_CANCELED even though it was never resumed.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
