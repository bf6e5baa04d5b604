/*
 * Stand-in for the nimble SDK's in-app message component: it counts the messages shown.
 */
package com.ea.nimble.inappmessage;

public class InAppMessage implements IInAppMessage {
	public static int shown = 0;
	private static final InAppMessage component = new InAppMessage();

	public static IInAppMessage getComponent() {
		return component;
	}

	public void showInAppMessage() {
		shown++;
	}
}
