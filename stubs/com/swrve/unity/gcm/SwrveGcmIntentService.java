// Stand-in for Swrve's Unity push plug-in (com.swrve.unity.gcm), which no registry serves: the
// service that turns a push into a notification opening the package's launcher activity.
package com.swrve.unity.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Passes a push's extras and the launcher activity's class name to the subclass's
 * processNotification, then completes the wakeful intent; createNotification returns null without
 * text.
 */
public abstract class SwrveGcmIntentService extends IntentService
{
	public SwrveGcmIntentService()
	{
		super("SwrveGcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
		processNotification(intent.getExtras(), launcher.getComponent().getClassName());
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	public PendingIntent createPendingIntent(Bundle msg, String activityClassName)
	{
		Intent intent = new Intent().setClassName(this, activityClassName).putExtras(msg);
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public Notification createNotification(Bundle msg, PendingIntent contentIntent)
	{
		String text = msg.getString("text");
		if (text == null || text.isEmpty()) {
			return null;
		}
		return createNotificationBuilder(text, msg).setContentIntent(contentIntent).build();
	}

	public abstract NotificationCompat.Builder createNotificationBuilder(String msgText, Bundle msg);

	public abstract void processNotification(Bundle msg, String activityClassName);
}
