/*
 * Stand-in for the nimble SDK's Utility: broadcasts by action to the receivers registered in
 * this process.
 */
package com.ea.nimble;

import android.content.BroadcastReceiver;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls onReceive synchronously, in registration order and with a null context, on each receiver
 * whose one registered action equals the broadcast action.
 */
public class Utility {
	private static final Map<BroadcastReceiver, String> receivers = new LinkedHashMap<BroadcastReceiver, String>();

	public static void registerReceiver(String action, BroadcastReceiver receiver) {
		receivers.put(receiver, action);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		receivers.remove(receiver);
	}

	public static void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		for ( Map.Entry<BroadcastReceiver, String> e : receivers.entrySet() ) {
			if ( e.getValue().equals(action) ) {
				e.getKey().onReceive(null, intent);
			}
		}
	}
}
