/*
 * Runs when the alarm fires. It logs the intent's action, points that same intent at
 * TQGGCMIntentService in this app's package and starts the service with it, so the extras set at
 * scheduling time arrive unchanged.
 */
package com.zalrobex.unityplugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the alarm set by TQGAndroidHelper.scheduleLocalNotification and hands its extras to
 * TQGGCMIntentService, so a local notification is shown by the same code as a push.
 */
public class LocalNotificationReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		TQGAndroidHelper.logDebug("LocalNotificationReceiver::onReceive action:" + intent.getAction());

		ComponentName comp = new ComponentName(context.getPackageName(), TQGGCMIntentService.class.getName());
		// setComponent changes and returns the received intent itself. startWakefulService takes a
		// wake lock so the device stays awake while the service starts.
		startWakefulService(context, intent.setComponent(comp));
	}
}
