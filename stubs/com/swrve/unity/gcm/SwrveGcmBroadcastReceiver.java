// Stand-in for Swrve's Unity push plug-in (com.swrve.unity.gcm), which no registry serves: the
// push receiver. It stores a registration's id in the plug-in's preferences.
package com.swrve.unity.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class SwrveGcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SwrveGcmDeviceRegistration.getGCMPreferences(context).edit()
				.putString("registration_id", intent.getStringExtra("registration_id")).apply();
	}
}
