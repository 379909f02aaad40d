// Stand-in for Swrve's Unity push plug-in (com.swrve.unity.gcm), which no registry serves: the
// plug-in's preferences and the pushes that opened the app.
package com.swrve.unity.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SwrveGcmDeviceRegistration
{
	public static final List<SwrveNotification> openedNotifications = new ArrayList<SwrveNotification>();

	public static SharedPreferences getGCMPreferences(Context context)
	{
		return context.getSharedPreferences("swrve_gcm", Context.MODE_PRIVATE);
	}
}
