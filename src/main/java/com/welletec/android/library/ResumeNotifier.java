/*
 * Sends nimble's in-app message refresh broadcast through its Utility class.
 */
package com.welletec.android.library;

import com.ea.nimble.Utility;

public class ResumeNotifier {
	public static void notifyResumed() {
		Utility.sendBroadcast("nimble.inappmessage.notification.message_refresh");
	}
}
