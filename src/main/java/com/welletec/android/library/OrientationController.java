/*
 * Passes an orientation hint on to GameCore only when it differs from the last hint set; repeated
 * values are dropped.
 */
package com.welletec.android.library;

public class OrientationController {
	private int hint = 0;

	public void setOrientationHint(int newHint) {
		if ( newHint != hint ) {
			hint = newHint;
			GameCore.orientationHint = newHint;
		}
	}
}
