// Stand-in for Swrve's Unity push plug-in (com.swrve.unity.gcm), which no registry serves: records
// the push, if any, that an activity was opened with.
package com.swrve.unity.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity
{
	public static void processIntent(Context context, Intent intent)
	{
		Bundle extras = (intent != null) ? intent.getExtras() : null;
		if (extras != null && extras.containsKey("_p")) {
			synchronized (SwrveGcmDeviceRegistration.openedNotifications) {
				SwrveGcmDeviceRegistration.openedNotifications.add(new SwrveNotification(String.valueOf(extras.get("_p"))));
			}
		}
	}
}
