package com.zalrobex.unityplugins;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.swrve.unity.gcm.SwrveGcmDeviceRegistration;
import com.swrve.unity.gcm.SwrveGcmIntentService;

import java.util.Date;
import java.util.HashMap;

/**
 * Builds Swrve GCM notifications. Pushes whose "_p" extra equals the constant below are also
 * grouped and counted per group.
 */
public class TQGGCMIntentService extends SwrveGcmIntentService
{

	/**
	 * Grouped pushes use this base plus the numeric group as their id, so a new push in a group
	 * replaces the previous one. For example, group "3" gives id 54324.
	 */
	private static final int REMOTE_NOTIFICATION_ID_BASE = 54321;

	private static final String PAYLOAD_SWRVE_CONSTANT_KEY = "_p";
	private static final String PAYLOAD_SWRVE_CONSTANT_VALUE = "9999999";

	// payload key holding the notification group of TQG server pushes
	public static String PAYLOAD_KEY_REMOTE_TYPE = "tqg_serv_notif";

	// represents the notification push group name
	private static final String PUSH_VASSALS_GROUP = "push_vassals_group";
	// represents the notification push group name
	private static final String PUSH_FRIEND_INVITE_GROUP = "push_invite_group";

	// represents the notification vassal push number
	public static int notificationVassalCount = 0;

	// represents the notification friend invite push number
	public static int notificationInviteCount = 0;
	
	// keeps counters of the notification groups
	public static HashMap<String, Integer> notificationCounters =
		new HashMap<String, Integer>();

	// small notification icon name
	public static String SMALL_NOTIFICATION_ICON_NAME = "icon_notification";

	// large notification icon name
	public static String LARGE_NOTIFICATION_ICON_NAME = "app_icon";

	@Override
	public NotificationCompat.Builder createNotificationBuilder(String msgText, Bundle msg)
	{
		TQGAndroidHelper.logDebug("TQGGCMIntentService::createNotificationBuilder msgText:" + msgText +
			" isTqgNotification:" + isTqgNotification(msg));
	
		String appTitle = SwrveGcmDeviceRegistration
				.getGCMPreferences(getApplicationContext())
				.getString("app_title", "Configure your app title");
		String msgSound = msg.getString("sound");
		//suport for custom sounds, see final "else" below

		// Get app's icon file name
		Resources res = this.getResources();
		
		// Get small icon
		int iconDrawableId = res.getIdentifier(SMALL_NOTIFICATION_ICON_NAME, "drawable",
				this.getPackageName());
		
		// Create icon bitmap
		int largeIconDrawableId = res.getIdentifier(LARGE_NOTIFICATION_ICON_NAME, "drawable", this.getApplicationContext().getPackageName());
		Bitmap largeIconBitmap = BitmapFactory.decodeResource(res, largeIconDrawableId);

		// build the notification object
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setColor(Color.rgb(148, 0, 0)) // set a nice backround
				.setLargeIcon(largeIconBitmap)
				.setSmallIcon(iconDrawableId).setContentTitle(appTitle)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(msgText)).setContentText(msgText)
				.setAutoCancel(true);
				
		// checkes if the notification should be a grouped notification
		if (isTqgNotification(msg)) {
			// The counter is raised each time a builder is created, not when the notification is
			// shown. The receiver clears the counters on the main thread, so both hold the map's lock.
			synchronized (notificationCounters) {
				setTqgNotification(mBuilder, msg, msgText);
			}
		}

		if (!isEmptyString(msgSound)) {
			Uri soundUri;

			if (msgSound.equalsIgnoreCase("default")) {
				soundUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			} else {
				// Above uri getter only works for default sounds (different
				// from apps default sound)
				// Look for non-default sounds that exist as resources,
				// (currently only supports files in raw directory)
				String packageName = getApplicationContext().getPackageName();
				soundUri = Uri.parse("android.resource://" + packageName
						+ "/raw/" + msgSound);
			}

			mBuilder.setSound(soundUri);
		}

		return mBuilder;
	}

	// resets the counters of all the push groups
	public static void clearNotificationCounters()
	{
		// go through push groups and clear notification counters
		synchronized (notificationCounters) {
			for(String notifType : notificationCounters.keySet()) {
				// clear push group counter
				notificationCounters.put(notifType, 0);
			}
		}
	}

	@Override
	public void processNotification(Bundle msg, String activityClassName)
	{
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = createPendingIntent(msg, activityClassName);
		// Nothing is shown when createNotification returns null.
		Notification notification = createNotification(msg, contentIntent);
		
		// Send the notification if it is meant to be shown
		if (notification != null) {
			showNotification(msg, mNotificationManager, notification);
		}
	}

	// shows the notification and returns its id
	public int showNotification(Bundle msg,
			NotificationManager notificationManager, Notification notification)
	{
		int notificationId = generateNotificationId(msg, notification);
		notificationManager.notify(notificationId, notification);
		
		TQGAndroidHelper.logDebug("TQGGCMIntentService::showNotification number:" + notification.number +
			" notificationVassalCount:" + notificationVassalCount +
			" notificationInviteCount:" + notificationInviteCount);
		return notificationId;
	}

	private int generateNotificationId(Bundle payload, Notification notification)
	{
		TQGAndroidHelper.logDebug("TQGGCMIntentService::generateNotificationId ticker:" + notification.tickerText);
		
		// The modulo keeps the time-based id within non-negative int range. Two pushes in the same
		// millisecond get the same id.
		int reNotificationId = (int) (new Date().getTime() % Integer.MAX_VALUE);
		int notificationId = reNotificationId;
		// Add support for notification groups
		if (isNotificationInAGroup(payload)) {
			String groupString = payload.get(PAYLOAD_KEY_REMOTE_TYPE)
					.toString();
			try {
				// A non-numeric group value falls back to the time-based id, so such pushes never
				// replace each other.
				int groupId = Integer.parseInt(groupString);
				notificationId = REMOTE_NOTIFICATION_ID_BASE + groupId;
			} catch (Exception ex) {
				notificationId = reNotificationId;
			}
		}
		return notificationId;
	}

	private String getMessage(Bundle bundle)
	{
		if (bundle != null) {
			if (bundle.containsKey("text")) {
				return bundle.getString("text");
			}
		}
		return null;
	}

	private static boolean isEmptyString(String str)
	{
		return str == null || str.equals("");
	}

	// groups and counts the notifications sent by TQG servers
	private void setTqgNotification(NotificationCompat.Builder notifBuilder, Bundle payload, String message)
	{
		TQGAndroidHelper.logDebug("TQGGCMIntentService::setTqgNotification payload " +
			(payload.containsKey(PAYLOAD_KEY_REMOTE_TYPE) ? "contains group:" + payload.get(
				PAYLOAD_KEY_REMOTE_TYPE).toString() : "doesn't contain group"));
		// checks if the notification belongs to a group
		if (isNotificationInAGroup(payload)) {
			// extract the notification group name
			String pushType = payload.get(PAYLOAD_KEY_REMOTE_TYPE).toString();
			// check if the push group exists
			if (!notificationCounters.containsKey(pushType)) {
				// An unseen group starts at 0, so its first push shows no number and its second
				// push shows 2.
				notificationCounters.put(pushType, 0);
			}
			// increase the group push counters
			Integer notificationCount = notificationCounters.get(pushType);
			notificationCount++;
			// update the push group counter
			notificationCounters.put(pushType, notificationCount);

			// set the notification to belong to a group
			notifBuilder.setGroup(PAYLOAD_KEY_REMOTE_TYPE + pushType);
			// if there is more than one notification in the type display the
			// notification count
			if (notificationCount > 1) {
				notifBuilder.setNumber(notificationCount);
			}
			
			TQGAndroidHelper.logDebug("TQGGCMIntentService::setTqgNotification pushType:" +
				pushType + " notificationCounter:" + notificationCount);
		}
	}

	// checks if the notification payload contains a group
	private boolean isNotificationInAGroup(Bundle payload)
	{
		return payload != null && payload.containsKey(PAYLOAD_KEY_REMOTE_TYPE);
	}
	
	private boolean isTqgNotification(Bundle msg)
	{
		// Calling equals on the constant makes a missing "_p" extra give false instead of
		// throwing.
		return msg != null && PAYLOAD_SWRVE_CONSTANT_VALUE.equals(msg.getString(PAYLOAD_SWRVE_CONSTANT_KEY));
	}
}
