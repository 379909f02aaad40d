package com.zalrobex.unityplugins;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.swrve.unity.gcm.SwrveGcmDeviceRegistration;
import com.swrve.unity.gcm.SwrveNotification;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers called from Unity. Every method reads UnityPlayer.currentActivity, so a live
 * activity must exist when any of them is called.
 */
public class TQGAndroidHelper
{

	// the tag used for logging
	private static String TQG_AND_LOG_TAG = "tqgActivity";
	// the number of bytes in one MegaByte
	private static final long MEGA_BYTE = 1048576;
	// the default request code
	private static final int REQUEST_CODE = 374589;

	// denotes if debug logs are shown or not
	public static boolean showDebugLogs = false;

	/**
	 * Extra key that carries the scheduling time, in milliseconds since the epoch, written as a
	 * decimal string.
	 */
	public static String localNotificationTimestampKey = "locNotTimestamp";

	/**
	 * Returns false on devices that report no telephony feature, such as tablets without a modem.
	 */
	public static boolean hasSmsSupport()
	{
	    logDebug("hasSmsSupport :" + UnityPlayer.currentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));

		return UnityPlayer.currentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	// opens the support URL
	public static void openSupportForm(String postData, String supportUrl, String supportCloseUrl)
	{
		logDebug("openSupportForm postData:" + postData +
				" supportUrl:" + supportUrl +
				" supportCloseUrl:" + supportCloseUrl);

		// opens TQGSupportActivity
		Intent in = new Intent(UnityPlayer.currentActivity.getApplicationContext(), TQGSupportActivity.class);
		// set post data
		in.putExtra(TQGSupportActivity.BUNDLE_KEY_POST_DATA, postData);
		// set support url
		in.putExtra(TQGSupportActivity.BUNDLE_KEY_SUPPORT_URL, supportUrl);
		// set close support url
		in.putExtra(TQGSupportActivity.BUNDLE_KEY_CLOSE_SUPPORT_URL, supportCloseUrl);
		// open support activity
		UnityPlayer.currentActivity.startActivity(in);
    }

	// opens the user rulebook url
	public static void openRulebook(String postData, String supportUrl, String supportCloseUrl)
    {
		logDebug("openSupportForm postData:" + postData +
				" supportUrl:" + supportUrl +
				" supportCloseUrl:" + supportCloseUrl);

		// opens TQGSupportActivity
		Intent in = new Intent(UnityPlayer.currentActivity.getApplicationContext(), TQGSupportActivity.class);
		// set post data
		in.putExtra(TQGSupportActivity.BUNDLE_KEY_POST_DATA, postData);
		// set support url
		in.putExtra(TQGSupportActivity.BUNDLE_KEY_SUPPORT_URL, supportUrl);
		// set close support url
		in.putExtra(TQGSupportActivity.BUNDLE_KEY_CLOSE_SUPPORT_URL, supportCloseUrl);
		// if necessary disable post usage
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			// GINGERBREAD_MR1 is API 10, so this flag is set only on API 10 and older.
			in.putExtra(TQGSupportActivity.BUNDLE_KEY_DONT_USE_POST, true);    
		}

		// open support activity
		UnityPlayer.currentActivity.startActivity(in);
    }

	// send an sms
	public static void sendSms(String smsContent)
    {
		logDebug("sendSms smsContent:" + smsContent);

        // check if the sms content is empty
		if (smsContent != null && !smsContent.equals("")) {
			//init the send SMS intent
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// set the send SMS intent type
			intent.setType("vnd.android-dir/mms-sms");
			// assign the SMS message text
			intent.putExtra("sms_body", smsContent);
			// start the send SMS intent
			UnityPlayer.currentActivity.startActivity(intent);
		}
    }

	// opens the e-mail with input e-mail and subject
	public static void sendMail(String emailAdress, String emailSubject, String emailInviteMessage)
    {
		logDebug("sendMail emailAdress:" + emailAdress +
				" emailSubject:" + emailSubject +
				" emailInviteMessage:" + emailInviteMessage);

		// if the email message is not null fill in the mail subject and message and send it
		if (emailInviteMessage != null) {
			// fill in the intent with the email subject and content
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			// The "message/rfc822" type limits the chooser to apps that handle email rather than
			// any app that accepts text.
			intent.setType("message/rfc822");
			// EXTRA_EMAIL expects a String array, even for a single recipient.
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ emailAdress });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, emailInviteMessage);
			// send the email intent
			UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "Send Email"));
		}
    }
	
	// brings the game's activity to the front; this helper class is not an activity
	public static void init()
	{
		Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), TQGActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	// logs the input message in the log window
	public static void logDebug(String message)
	{
		// Callers still build their message strings when logging is off; only the output is
		// skipped.
		if (showDebugLogs) {
			Log.d(TQG_AND_LOG_TAG, message);
		}
	}

	// enables the debug logs
	public static void setDebugLogging(boolean enableDebugLogging)
	{
		// This logs whatever the current setting is, so a change to the switch is always visible.
		Log.d(TQG_AND_LOG_TAG, "setDebugLogging enableDebugLogging:" + enableDebugLogging);

		// set debug logs
		showDebugLogs = enableDebugLogging;
	}

	// sends the swrve intent
	public static void sendIntentToSwrve()
	{
		logDebug("sendIntentToSwrve");

		// pass the current activity intent to Swrve
		com.swrve.unity.gcm.MainActivity.processIntent(UnityPlayer.currentActivity.getApplicationContext(), UnityPlayer.currentActivity.getIntent());
	}

	// removes a Swrve GCM push notification
	public static void removeSwrveOpenedNotification(String pushIdString)
	{
		logDebug("removeAllNotifications pushIdString:" + pushIdString);
		try {
			// Holds the list's own lock, so other code that synchronizes on the same list cannot
			// modify it during the scan.
			synchronized (SwrveGcmDeviceRegistration.openedNotifications) {
				// Entries are removed through the iterator, because removing them from the list
				// inside the loop would throw ConcurrentModificationException. Every entry with a
				// matching id is removed, not just the first.
				Iterator<SwrveNotification> swrvePushIterator = SwrveGcmDeviceRegistration.openedNotifications.iterator();
				// initialize the SwrveNotification element
				SwrveNotification swrveNotification;
				// for each Swrve GCM push
				while (swrvePushIterator.hasNext()) {
					// get the SwrveNotification object
					swrveNotification = swrvePushIterator.next();
					// if the push is the one we are looking for remove it
					if (swrveNotification.getId().equals(pushIdString)) {
						logDebug("removeAllNotifications removing push with id:" + pushIdString);
						// remove the push from the list
						swrvePushIterator.remove();
					}
				}
			}
		} catch (Exception ex) {
			logDebug("removeSwrveOpenedNotification ex:" + ex);
		}

		if (SwrveGcmDeviceRegistration.openedNotifications.size() > 0) {
			logDebug("removeAllNotifications after SwrveGcmDeviceRegistration.openedNotifications.size:" + SwrveGcmDeviceRegistration.openedNotifications.size());
		}
	}

	// clears all the Android notifications
	public static void removeAllNotifications()
	{
		logDebug("removeAllNotifications");

		// get the notification manager
		NotificationManager nMgr = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	    
		// cancel all notifications
		nMgr.cancelAll();
	}

	// cancels pending notifications
	public static void cancelNotification(HashMap<String, String> payload)
	{
		// The payload must not be null, because getNotificationAction calls keySet on it. This
		// cancels only an alarm scheduled with an equal payload: PendingIntent matching compares
		// the action, component and request code, not the extras.
		logDebug("cancelNotification payload.keys:" + (payload != null ? payload.size() : 0));

		// init the alarm receiver intent
		Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);
		// set the intent action
		intent.setAction(getNotificationAction(payload));

		// create the pending intent
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// get the alarm manager
		AlarmManager am = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);

		// cancel the pending intent
		am.cancel(pendingIntent);
	}

	// schedules the local notification
	public static void scheduleLocalNotification(String message, int delayInMiliSeconds, HashMap<String, String> payload)
	{
		// Scheduling again with an equal payload replaces the earlier alarm. The PendingIntent is
		// equal, FLAG_UPDATE_CURRENT refreshes its extras, and AlarmManager.set replaces the
		// existing alarm. The delay counts from elapsedRealtime, so it includes deep sleep and
		// ignores wall-clock changes.
		logDebug("scheduleLocalNotification message:" + message +
				" delayInMiliSeconds:" + delayInMiliSeconds +
				" payload.size:" + (payload != null ? payload.size() : 0));

		// schedule the allert notification
		scheduleNotification(message, createNotification(message), delayInMiliSeconds, payload);
	}

	// creates the scheduled notification
	private static void scheduleNotification(String message, Notification notification, int delayInMS, HashMap<String, String> payload)
	{
		// init the alarm receiver intent
		Intent notificationIntent = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);

		// set the extra parameters
		notificationIntent.putExtra("text", message);
		notificationIntent.putExtra("sound", "default");
		// add the local notification timestamp
		notificationIntent.putExtra(localNotificationTimestampKey, Long.toString(System.currentTimeMillis()));
		// add the payload entries
		for (String key : payload.keySet()) {
			// Payload values are stored as string extras, so a null value throws. A payload key of
			// "text", "sound" or the timestamp key overwrites that extra, because the payload is
			// written later.
			notificationIntent.putExtra(key, payload.get(key).toString());
		}
		// set the intent action
		notificationIntent.setAction(getNotificationAction(payload));

		// create the pending intent
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, REQUEST_CODE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// get the future time
		long futureInMillis = SystemClock.elapsedRealtime() + delayInMS;
		// get the alarm manager
		AlarmManager am = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		// set the notification schedule using ELAPSED_REALTIME_WAKEUP to wake up the device
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	// create the notification description
	private static String getNotificationAction(HashMap<String, String> payload)
	{
		// sort the keys for the hash
		ArrayList<String> keys = new ArrayList<String>(payload.keySet());
		// Sorting makes the action independent of HashMap iteration order, so equal payloads
		// always give equal actions. For example, {b=2, a=1} gives "a:1|b:2|".
		Collections.sort(keys);

		// represents the notification action
		StringBuilder sb = new StringBuilder();

		// add the sorted key | value
		for (String key : keys) {
			sb.append(key).append(":").append(payload.get(key)).append("|");
		}

		logDebug("getNotificationAction payload.size:" + payload.size() +
				" action:" + sb.toString());

		// return the notification action
		return sb.toString();
	}

	private static Notification createNotification(String content)
	{
		// Get app's icon file name
		Resources res = UnityPlayer.currentActivity.getResources();
		// The icon is looked up by name at runtime; getIdentifier returns 0 when no drawable has
		// that name.
		int iconDrawableId = res.getIdentifier("app_icon", "drawable", UnityPlayer.currentActivity.getPackageName());

		// create the notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(UnityPlayer.currentActivity);
		builder.setContentTitle("Title");
		builder.setContentText(content);
		builder.setSmallIcon(iconDrawableId);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// return the created notification
		return builder.getNotification();
	}

	// retrieves the user's device country
	public static String getLocale()
	{
		// Two-letter country code of the default locale. It is empty when the locale has no
		// country.
		return Locale.getDefault().getCountry();
	}
	
	// retrieves the user's device Iso 3 country
	public static String getLocaleISO()
	{
		String locale = "unknown";

		// getISO3Country throws MissingResourceException when the country has no three-letter
		// code; "unknown" is then returned.
		try {
			locale = Locale.getDefault().getISO3Country();
		} catch (Exception ex) {
		}

		return locale;
	}

	// get application version name
	public static String getVersionName()
	{
		String versionName = "1.0.0";

		// Keeps "1.0.0" if the package lookup fails.
		try {
			versionName = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
		}

		return versionName;
	}

	// get time zone user's phone is run
	public static String getTimeZoneID()
	{
		return TimeZone.getDefault().getID();
	}
	

	// get free space
	public static int getFreeSpace(boolean external)
	{
		StatFs stats = getStats(external);
		// The block count is cast to long, so the product is a long and large volumes don't
		// overflow int. For example, 2,000,000 blocks × 4096 bytes = 8,192,000,000 bytes, which
		// divided by 1048576 gives 7812 MB.
		long available = (long)stats.getAvailableBlocks() * stats.getBlockSize();
		// represents the free space
		int freeSpace = (int)(available / MEGA_BYTE);

		logDebug("getFreeSpace external:" + external + " freeSpace:" + freeSpace);

		// return free space values
		return freeSpace;
	}

	// get stats value for selected free space
	private static StatFs getStats(boolean external)
	{
		// represents the directory absolute path
		String absolutePath;
		// retrieve the absolute path depending on the required memory type
		if (external) {
			absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			// Internal space is measured on the data partition, where the app stores its files.
			absolutePath = Environment.getDataDirectory().getAbsolutePath();
		}
		// return the stat directory object
		return new StatFs(absolutePath);
	}

}
