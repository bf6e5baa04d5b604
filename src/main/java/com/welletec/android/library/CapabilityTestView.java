/*
 * onResume starts a worker thread and onPause stops it and joins it. The worker repeats the same
 * seeded circle pattern, adds each frame's drawing time to the shared state and calls
 * postInvalidate, so onDraw scales the newest bitmap to fill the view. Counters live in the state
 * object rather than the view, so an interrupted run continues from its saved frame count. The
 * metric is computed once, when frames reaches FRAMES.
 */
package com.welletec.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Random;

/**
 * Measures how fast this device draws: a worker thread draws one fixed frame over and over into
 * an offscreen bitmap, and after FRAMES frames sets the state's metric to the frames per second.
 */
public class CapabilityTestView extends View {
	static final int FRAMES = 60;
	static final int SHAPES = 300;
	static final int SIZE = 256;

	private final CapabilityTestState state;
	private final Runnable onDone;
	private Thread worker = null;
	private volatile boolean running = false;

	public CapabilityTestView(Context context, CapabilityTestState state, Runnable onDone) {
		super(context);
		this.state = state;
		this.onDone = onDone;
	}

	public void onResume() {
		running = true;
		worker = new Thread(new Runnable() {
			public void run() {
				drawFrames();
			}
		});
		worker.start();
	}

	public void onPause() {
		running = false;
		try {
			// This assumes onResume ran first; otherwise worker is null here.
			worker.join();
		} catch ( InterruptedException e ) {
			Thread.currentThread().interrupt();
		}
	}

	void drawFrames() {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		while ( running && state.frames < FRAMES ) {
			long begin = System.nanoTime();
			// Re-seeding with 1 on every frame draws the same 300 circles each time, so the frames
			// are timed on equal work.
			Random random = new Random(1);
			for ( int i=0; i<SHAPES; ++i ) {
				paint.setColor(0xff000000 | random.nextInt());
				canvas.drawCircle(random.nextInt(SIZE), random.nextInt(SIZE), 4 + random.nextInt(16), paint);
			}
			// Only the drawing loop is timed; postInvalidate and the loop overhead are left out.
			state.nanos += System.nanoTime() - begin;
			state.frame = bitmap;
			state.frames++;
			postInvalidate();

			if ( state.frames == FRAMES ) {
				// Example: 60 frames taking 1.5e9 ns give 60 * 1e9 / 1.5e9 = 40. The max guards
				// against division by zero, and onDone then runs on the worker thread.
				state.metric = (int) (FRAMES * 1000000000L / Math.max(state.nanos, 1));
				onDone.run();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap frame = state.frame;
		if ( frame != null ) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
