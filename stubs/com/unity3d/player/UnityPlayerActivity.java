// Stand-in for the Unity engine's UnityPlayerActivity (com.unity3d.player): an Activity that,
// as the engine does, makes itself UnityPlayer.currentActivity when it is created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Unlike the engine's activity, this one creates and shows no UnityPlayer view.
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
