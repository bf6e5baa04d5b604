/*
 * Holds process-wide static settings and shared collaborators. Tests replace service and
 * activityCallbacks between runs, so callers should read these fields each time instead of caching
 * them.
 */
package com.welletec.android.library;

public class FatApp {
	public static class Settings {
		public boolean serviceEnabled = true;
		public boolean resumeNotifyEnabled = true;
	}

	public static boolean useAudioFocus = true;
	public static boolean exitOnBack = false;
	public static Settings settings = new Settings();
	public static OnlineService service = new OnlineService();
	public static ActivityCallbacks activityCallbacks = new ActivityCallbacks();
}
