// Stand-in for Swrve's Unity push plug-in (com.swrve.unity.gcm), which no registry serves: a push
// that opened the app, by its "_p" id.
package com.swrve.unity.gcm;

public class SwrveNotification
{
	private final String id;

	public SwrveNotification(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
