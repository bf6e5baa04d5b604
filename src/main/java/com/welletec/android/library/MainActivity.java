/*
 * Hosts the game view and keeps the game side, reached through Gateway, in step with the Android
 * lifecycle. Lifecycle callbacks and focus changes mostly just set boolean flags such as resumed
 * and windowFocused and then call updateGameState. That method compares the flags with what is
 * already started or attached and starts, attaches, pauses or stops each part to match. Audio
 * focus is requested on resume when FatApp.useAudioFocus is set and released on pause, and focus
 * events become music-allowed calls. When FatApp.exitOnBack is set, the game is prepared deferred
 * and its start waits in pendingGameStart.
 */
package com.welletec.android.library;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.Surface;
import android.view.WindowManager;

import com.ea.nimble.Utility;
import com.ea.nimble.inappmessage.IInAppMessage;
import com.ea.nimble.inappmessage.InAppMessage;
import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.activity.FatAppGameActivity;
import com.welletec.android.library.view.GameView;
import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends FatAppGameActivity {
	private ActivityLifecycleHelper lifecycleHelper;
	
	protected String startMode = "Default";

	protected boolean started = false;
	public boolean resumed = false;
	protected boolean windowFocused = false;
	protected boolean userLeaving = false;
	
	/**
	 * mainThreadPaused is set when mainThreadPauseResume(true) is sent, which happens once the
	 * surface is attached and the window focused, and cleared when false is sent.
	 */
	protected boolean mainThreadPaused = false;
	protected boolean inAppMessageShown = false;
	protected boolean featureStarted = false;
	protected boolean surfaceAttached = false;
	/**
	 * Holds a startGame request from a deferred prepare; updateGameState sends it once resumed and
	 * gameActive are both true.
	 */
	protected boolean pendingGameStart = false;
	protected boolean destroyed = false;
	/**
	 * Cleared here only on surface detach and never set in this class; starting the service and
	 * the pending game both wait for it.
	 */
	public boolean gameActive = false;
	protected boolean hasAudioFocus = false;
	
	public OrientationController orientationController = null;
	public GameView gameView = null;
	
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	
	private BroadcastReceiver messageReceiver;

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

    /**
     * Events are ignored unless focus is held. A transient loss, with or without ducking, only
     * mutes music, while a permanent loss also releases focus so that acquireAudioFocusIfNeeded
     * asks again later.
     */
    final void onAudioFocusChanged(int focusChange) {
    	if ( hasAudioFocus ) {
	    	switch ( focusChange ) {
	    	case AudioManager.AUDIOFOCUS_GAIN:
	    		Gateway.inputMusicAllowed(true);
	    		break;
	    	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	    	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	    		Gateway.inputMusicAllowed(false);
	    		break;
	    	case AudioManager.AUDIOFOCUS_LOSS:
	    		Gateway.inputMusicAllowed(false);
	    		abandonAudioFocus();
	    		break;
	    	}
    	}
    }

    /**
     * Scans the running app processes for a name starting with the given prefix and stops at the
     * first match; onResume ORs the result into FatApp.exitOnBack.
     */
    private boolean isBulldogRunning() {
    	ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
    	boolean isRunning = false;
    	for ( int i=0; i<apps.size(); ++i ) {
    		if ( apps.get(i).processName.startsWith("idv.aqua.bulldog") ) {
    			isRunning = true;
    			break;
    		}
    	}
    	return isRunning;
    }
    
    /**
     * Only a granted request sets hasAudioFocus. A failed one mutes music, and any other result,
     * such as delayed, leaves both untouched.
     */
    private void requestAudioFocus() {
    	AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	int result = am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    	if ( result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ) {
    		Gateway.inputMusicAllowed(true);
    		hasAudioFocus = true;
    	} else if ( result == AudioManager.AUDIOFOCUS_REQUEST_FAILED ) {
    		Gateway.inputMusicAllowed(false);
    	}
    }

    private void abandonAudioFocus() {
    	if ( hasAudioFocus ) {
	    	AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    	am.abandonAudioFocus(audioFocusListener);
    	}
    	// Cleared even when nothing was held, so a second call from onPause after a loss event
    	// does not abandon focus again.
    	hasAudioFocus = false;
    }

    protected void prepareContent() {
	}

	public void onOrientationHint(int hint) {
	}
    
    /**
     * Each block acts only when the wanted state differs from its flag, so repeated calls change
     * nothing. While resumed, it starts the service once the game is active, sends the resume
     * notice, attaches the surface once the window has focus, and then sends any pending start.
     * Otherwise it detaches the surface, which also clears gameActive and re-arms the notice, and
     * it stops the service.
     */
    void updateGameState() {
    	if ( resumed ) {
    		if ( featureStarted == false && gameActive ) {
    			if ( FatApp.settings.serviceEnabled ) {
    				FatApp.service.start();
    				featureStarted = true;
    			}
    		}
    		
    		if ( inAppMessageShown == false ) {
    			if ( FatApp.settings.resumeNotifyEnabled ) {
    				ResumeNotifier.notifyResumed();
    				inAppMessageShown = true;
    			}
    		}
    		
    		// onWindowFocusChanged reruns this method, so an attach skipped here for lack of focus
    		// happens as soon as focus arrives.
    		if ( surfaceAttached == false && windowFocused ) {
    			gameView.attachSurface();
    			surfaceAttached = true;
    		}
    		
    		// -- Send pending game start request
    		if ( pendingGameStart && gameActive ) {
    			gameView.startGame();
    			pendingGameStart = false;
    		}
    	} else {
    		if ( surfaceAttached ) {
	    		gameView.detachSurface(false);
	    		gameActive = false;
	    		surfaceAttached = false;
	    		inAppMessageShown = false;
    		}
    		
    		if ( featureStarted ) {
    			FatApp.service.stop();
    			featureStarted = false;
    		}
    	}

    	// Example: resumed with the surface attached but focus lost gives false here, so a set
    	// mainThreadPaused leads to mainThreadPauseResume(false) and is cleared; regaining focus
    	// sends true and sets it again.
    	boolean shouldResume = surfaceAttached && windowFocused;

    	if ( mainThreadPaused ) {
    		if ( shouldResume == false ) {
    			Gateway.mainThreadPauseResume(false);
    			mainThreadPaused = false;
    		}
    	} else if ( mainThreadPaused == false && shouldResume ) {
    		Gateway.mainThreadPauseResume(true);
    		mainThreadPaused = true;
    	}
    }
    
    public void refreshGame() {
		gameView.refresh();
		Gateway.mainThreadUpdate();
    }

    /**
     * Cycles the main thread off and back on, but only when it is currently in the state entered
     * by mainThreadPauseResume(true).
     */
    public void resetMainThread() {
    	if ( mainThreadPaused ) {
    		Gateway.mainThreadPauseResume(false);
    		Gateway.mainThreadPauseResume(true);
    	}
    }

    public void exitActivity() {
    	setResult(RESULT_CANCELED);
    	finish();
    }

    public void acquireAudioFocusIfNeeded() {
    	if ( FatApp.useAudioFocus ) {
    		if ( hasAudioFocus == false ) {
    			requestAudioFocus();
    		}
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The shared callbacks see the result first; the superclass gets it only when they return
    	// false.
    	if ( FatApp.activityCallbacks.onActivityResult(this, requestCode, resultCode, data) == false ) {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

    @Override
    public void onBackPressed() {
    	// With exitOnBack set, back finishes with RESULT_CANCELED. Otherwise the press and its
    	// uptime timestamp go to the game and the activity stays.
    	if ( FatApp.exitOnBack ) {
    		exitActivity();
    	} else {
    		Gateway.inputBackButtonPress(SystemClock.uptimeMillis());
    	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    gameView.onConfigurationChanged(newConfig);

		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		// Landscape at rotation 0 or 90 gives 3, landscape at 180 or 270 gives 1, portrait at 180
		// or 270 gives 2, and portrait at 0 or 90 keeps 0; for example, landscape at rotation 270
		// sends 1.
		int hint = 0;
		if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			switch ( rotation ) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_90:
				hint = 3;
				break;
			case Surface.ROTATION_180:
			case Surface.ROTATION_270:
				hint = 1;
				break;
			}
		} else {
			switch ( rotation ) {
			case Surface.ROTATION_180:
			case Surface.ROTATION_270:
				hint = 2;
				break;
			}
		}
		orientationController.setOrientationHint(hint);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        PopUtils.xiaozemaliya(this);
        SDKUtils.setUnCaughtHandler(this);
        FatApp.activityCallbacks.onCreate(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				onAudioFocusChanged(focusChange);
			}
		};

		lifecycleHelper = new ActivityLifecycleHelper(this);
		
		orientationController = new OrientationController();
		// Gateway.attach runs before the view exists and Gateway.start only after the view is
		// prepared; onDestroy undoes this with Gateway.detach.
		Gateway.attach(this);
		
	    // -- Keep the screen on
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    // getResources here goes through the reflective override above, which falls back to the
	    // superclass resources if the reflective call throws.
	    gameView = new GameView(getResources().getConfiguration());
	    prepareContent();
	    setContentView(gameView);

	    // Under exitOnBack the view is prepared deferred and the start waits for updateGameState.
	    // onResume repeats this choice because exitOnBack can become true there.
	    if ( FatApp.exitOnBack ) {
	    	gameView.prepareDeferred(startMode);
	    	pendingGameStart = true;
	    } else {
	    	gameView.prepare(startMode);
	    }
	    
	    Gateway.start();
	    
	    
	    AppSessionTracker.track(this);

		// The receiver exists only when the in-app message component is enabled. onDestroy tests
		// the same flag before unregistering, so the two calls stay paired as long as
		// nimbleDisabled does not change in between.
		if(FatAppProcess.nimbleDisabled == false){
		messageReceiver = new BroadcastReceiver()
		{
			@Override	
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equals("nimble.inappmessage.notification.message_refresh"))
				{
					// On each refresh broadcast, the message is shown only when the component is
					// available.
					IInAppMessage inAppmessageApi = InAppMessage.getComponent();

					if(inAppmessageApi != null)
						inAppmessageApi.showInAppMessage(); 
				}
			}
		};

		Utility.registerReceiver("nimble.inappmessage.notification.message_refresh", messageReceiver);
		}
		
	}
    
	@Override
	public void onDestroy() {
		if(FatAppProcess.nimbleDisabled == false){
		Utility.unregisterReceiver(messageReceiver);
		}
		super.onDestroy();
		
		// Detaches with true here, unlike the false used on pause, and before Gateway.detach,
		// which is told whether this is a configuration change.
		if ( surfaceAttached ) {
			gameView.detachSurface(true);
			surfaceAttached = false;
		}
		
		Gateway.detach(isChangingConfigurations());
		
		FatApp.activityCallbacks.onDestroy(this);
		
		destroyed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		PopUtils.hideWindow(this);	
		// Focus is released on each pause; onResume requests it again when useAudioFocus is set.
		abandonAudioFocus();
		lifecycleHelper.pause();
		FatApp.service.onPause();
		
		// Clearing resumed first makes updateGameState detach the surface, stop the service and
		// send mainThreadPauseResume(false) if it was running.
		resumed = false;
		updateGameState();
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {    
        Gateway.inputOptionsButtonPress(SystemClock.uptimeMillis());
        return false;
    }
	
	@Override
	public void onResume() {
		super.onResume();

        PopUtils.showWindow(this);
		
		FatApp.activityCallbacks.onResume(this);
		
		lifecycleHelper.resume();

		FatApp.service.onResume();
		
		if ( FatApp.useAudioFocus ) {
			requestAudioFocus();
		}

    	// The OR keeps exitOnBack set once any check finds it true; nothing here clears it.
    	FatApp.exitOnBack |= isBulldogRunning();
		
    	// On the exitOnBack path resumed is not set here, so updateGameState below takes its
    	// not-resumed branch while pendingGameStart holds the start.
    	if ( FatApp.exitOnBack ) {
	    	gameView.prepareDeferred(startMode);
	    	pendingGameStart = true;
    	} else {
    		gameView.onActivityResume();
    		resumed = true;
    	}
		
		userLeaving = false;
		
		updateGameState();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	    FatApp.activityCallbacks.onStart(this);
	    
	    started = true;
	    
	    gameView.onActivityStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		FatApp.activityCallbacks.onStop(this);
		
		gameView.onActivityStop();
		
		started = false;
	}
	
	@Override
    protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    
	    // Cleared again in onResume.
	    userLeaving = true;
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// A focus change alone can attach the surface or pause and resume the main thread through
		// updateGameState.
		windowFocused = hasFocus;
		updateGameState();
	}
}
