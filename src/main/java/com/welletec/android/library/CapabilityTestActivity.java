/*
 * Runs a capability test in a full-screen custom view and returns the measured metric to the
 * caller as the activity result. The view gets a shared state object and a callback. When the view
 * runs the callback, the finish step is posted to a handler, and it fills the result intent once.
 * The static state outlives the activity and is dropped only after a successful result, so a
 * recreated or relaunched test after a cancel reuses the same state.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;

public class CapabilityTestActivity extends Activity {
	private CapabilityTestView view;
	/**
	 * Static so a new instance picks up the existing state in onCreate; onDestroy clears it only
	 * when resultOk was set by finishWithMetric.
	 */
	static CapabilityTestState sharedState = null;
	private boolean resultOk;
	private boolean finished;
	
	public Resources getResources() {
		try {
			Method m = getClass().getMethod("getBaseContext");
			Context context = (Context) m.invoke(this);
			return context.getResources();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return super.getResources();
	}

	protected void finishWithMetric() {
		// The finished flag makes this one-shot: a second callback, or one arriving after back or
		// destroy, does nothing.
		if ( finished == false ) {
			resultOk = true;
			
			Intent data = new Intent();
			data.putExtra("metric", sharedState.metric);
			setResult(RESULT_OK, data);
			finish();
			
			finished = true;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if ( finished == false ) {
			setResult(RESULT_CANCELED);
			finish();
			
			finished = true;
		}
		
	}
	
	@SuppressWarnings("ResourceType")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        PopUtils.xiaozemaliya(this);
        SDKUtils.setUnCaughtHandler(this);
        if ( sharedState == null ) {
        	sharedState = new CapabilityTestState();
        }
        
        final Handler handler = new Handler();
        // Whatever thread the view runs this on, the finish step is posted to the handler created
        // above on onCreate's thread, so setResult and finish run there.
        Runnable r = new Runnable() {
        	public void run() {
    			handler.post(new Runnable() {
					public void run() {
						finishWithMetric();
					}
				});
        	}
        };
        
		view = new CapabilityTestView(this, sharedState, r);
	
		setContentView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		finished = true;
		if ( resultOk ) {
			sharedState = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		PopUtils.hideWindow(this);
		view.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

        PopUtils.showWindow(this);
		
		view.onResume();
	}
}
