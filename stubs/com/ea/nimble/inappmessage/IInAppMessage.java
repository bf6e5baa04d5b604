/*
 * Stand-in for the nimble SDK's in-app message interface.
 */
package com.ea.nimble.inappmessage;

public interface IInAppMessage {
	void showInAppMessage();
}
