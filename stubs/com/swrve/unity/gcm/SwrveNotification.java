// Stand-in for Swrve's Unity push plug-in (com.swrve.unity.gcm), which no registry serves: a push
// that opened the app, by its "_p" id.
package com.swrve.unity.gcm;

import android.os.Bundle;

public class SwrveNotification
{
	private final String id;
	private final Bundle bundle;

	public SwrveNotification(String id, Bundle bundle)
	{
		this.id = id;
		this.bundle = bundle;
	}

	public String getId()
	{
		return id;
	}
}
