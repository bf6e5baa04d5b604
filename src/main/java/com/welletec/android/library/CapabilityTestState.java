/*
 * The worker thread writes these fields, and onDraw reads frame on the UI thread, which is why
 * frame is volatile.
 */
package com.welletec.android.library;

import android.graphics.Bitmap;

/**
 * The capability test's progress: the frames drawn, the time they took and the latest frame.
 */
public class CapabilityTestState {
	public volatile Bitmap frame = null;
	public int frames = 0;
	public long nanos = 0;
	public int metric = 0;
}
