/*
 * Stand-in for the Unity engine's player class: the activity Unity runs in, and the message
 * path to a named game object. Each message is recorded (object, method, message) and printed.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent, as {object, method, message}, oldest first. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String object, String method, String message) {
		messages.add(new String[] { object, method, message });
		System.out.println("UnitySendMessage " + object + "." + method + "(" + message + ")");
	}
}
