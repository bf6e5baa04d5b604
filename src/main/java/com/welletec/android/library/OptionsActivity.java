/*
 * Waits for a ReadinessTracker to report that content is ready, then finishes with RESULT_OK, but
 * only while the activity is resumed. Readiness and resume can arrive in either order.
 * onContentReady posts a finishIfReady check to the main handler, and onResume runs the same
 * check, so whichever comes last finishes. The finished flag keeps it to one result.
 */
package com.welletec.android.library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.activity.FatAppBaseActivity;
import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;

public class OptionsActivity extends FatAppBaseActivity {
	private boolean finished;
	private boolean resumed;
	private boolean contentReady;
	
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

    final void onContentReady() {
    	contentReady = true;

    	// -- Wait until content is ready & activity is resumed before finishing activity.
    	FatAppProcess.mainHandler.post(new Runnable() {
			public void run() {
				finishIfReady();
			}
		});
    }

    final void finishIfReady() {
    	// All three conditions must hold; for example, content ready while paused waits for
    	// onResume, and ready plus resumed after back or destroy does nothing.
    	if ( contentReady && resumed && finished == false ) {
	    	setResult(RESULT_OK);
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
		
		new ReadinessTracker(this, new Runnable() {
			public void run() {
				onContentReady();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops a posted finishIfReady that runs after destruction from setting a result and
		// finishing again.
		finished = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

        PopUtils.hideWindow(this);
		resumed = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		PopUtils.showWindow(this);
		resumed = true;
		
		finishIfReady();
	}
}
