// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player): the engine is not rebuilt.
// It holds the current activity and logs what would be sent to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObjectName, String methodName, String message)
	{
		// Unity calls the named method on that game object; this stub only logs, so no script
		// receives the message.
		Log.d("Unity", "UnitySendMessage " + gameObjectName + "." + methodName + "(" + message + ")");
	}
}
