/* Stand-in for the Unity engine's player bridge: the current activity and the Java -> C# message call.
   The engine itself can't be had, so a message is written to the log (tag "Unity") where runs read it. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	/** The activity the engine runs in (set by UnityPlayerActivity.onCreate). */
	public static Activity currentActivity;

	/** Sends a message to a method of a game object in the engine; here one log line per message. */
	public static void UnitySendMessage(String objectName, String methodName, String message) {
		Log.i("Unity", "UnitySendMessage " + objectName + "." + methodName + ": " + message);
	}
}
