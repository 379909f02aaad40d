/*
 * Tests TQGAndroidHelper's static calls against a TQGActivity that Robolectric runs. The calls
 * take no activity, yet their intents, alarms and notifications all appear on the one that setUp
 * built. Some state is process-wide, so tests clear or restore what they change.
 */
package com.zalrobex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.swrve.unity.gcm.SwrveGcmDeviceRegistration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TQGAndroidHelperTest
{
	private TQGActivity activity;

	@Before
	public void setUp()
	{
		// openedNotifications is static and keeps entries between tests, so it is emptied first.
		// The _p value 42 on the launch intent is what the Swrve test later finds.
		SwrveGcmDeviceRegistration.openedNotifications.clear();
		Intent opened = new Intent(Intent.ACTION_MAIN).putExtra("_p", "42");
		activity = Robolectric.buildActivity(TQGActivity.class, opened).setup().get();
	}

	@Test
	public void smsMailInitAndLogging()
	{
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(TQGAndroidHelper.hasSmsSupport());

		// An empty SMS text or a null mail body starts nothing. The SMS below is still started
		// while telephony is reported missing, so sendSms does not itself consult hasSmsSupport.
		TQGAndroidHelper.sendSms("");
		TQGAndroidHelper.sendMail("a@b.c", "Hi", null);
		assertNull(shadowOf(activity).getNextStartedActivity());

		TQGAndroidHelper.sendSms("Join me");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("Join me", sms.getStringExtra("sms_body"));

		TQGAndroidHelper.sendMail("a@b.c", "Hi", "Join me");
		// The started intent carries the mail intent under EXTRA_INTENT, the way
		// Intent.createChooser wraps its target.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Join me", mail.getStringExtra(Intent.EXTRA_TEXT));

		// With checkActivities on, Robolectric throws for an intent that no manifest activity
		// resolves, so init's start of TQGActivity must name a real activity.
		shadowOf(activity.getApplication()).checkActivities(true);
		TQGAndroidHelper.init();
		assertEquals(TQGActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		TQGAndroidHelper.setDebugLogging(true);
		assertTrue(TQGAndroidHelper.showDebugLogs);
		// showDebugLogs is static, so it is switched off again for later tests.
		TQGAndroidHelper.setDebugLogging(false);
	}

	@Test
	public void supportFormAndRulebookOpenTheSupportScreen()
	{
		TQGAndroidHelper.openSupportForm("id=[BUNDLE_ID]", "http://support", "http://close");
		Intent form = shadowOf(activity).getNextStartedActivity();
		TQGAndroidHelper.openRulebook("id=[BUNDLE_ID]", "http://rules", "http://close");
		Intent rules = shadowOf(activity).getNextStartedActivity();
		assertEquals(TQGSupportActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("http://support", form.getStringExtra(TQGSupportActivity.BUNDLE_KEY_SUPPORT_URL));
		assertEquals(TQGSupportActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://close", rules.getStringExtra(TQGSupportActivity.BUNDLE_KEY_CLOSE_SUPPORT_URL));
		assertFalse(rules.hasExtra(TQGSupportActivity.BUNDLE_KEY_DONT_USE_POST));
	}

	@Test
	public void localNotificationIsShownWhenTheAlarmFiresAndCancelRemovesIt() throws Exception
	{
		HashMap<String, String> payload = new HashMap<String, String>();
		payload.put("tqg_serv_notif", "5");
		TQGAndroidHelper.scheduleLocalNotification("Your army is ready", 60000, payload);

		AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		// The test does not wait for the alarm. It sends the scheduled PendingIntent itself, which
		// must end in a start of TQGGCMIntentService.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(TQGGCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records a started service, so the test builds one from the recorded
		// intent and runs onStartCommand with flags 0 and start id 1.
		ServiceController<TQGGCMIntentService> service = Robolectric.buildService(TQGGCMIntentService.class, started);
		service.create().startCommand(0, 1);
		// Idling every looper, not only the main one, lets work the service handed to another
		// thread finish before the notification is read.
		for (Looper looper : ShadowLooper.getAllLoopers())
			shadowOf(looper).idle();

		NotificationManager notifications = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Your army is ready", shown.extras.getString(Notification.EXTRA_TEXT));

		// A distinct map with equal entries is enough to cancel the alarm, so cancelNotification
		// matches the payload by content, not by the map instance.
		HashMap<String, String> equal = new HashMap<String, String>(payload);
		TQGAndroidHelper.cancelNotification(equal);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		TQGAndroidHelper.removeAllNotifications();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void swrveOpenedNotificationsAreRecordedAndRemovedById()
	{
		// Each call records the activity's current intent when it has _p: the launch intent twice,
		// then the 7 intent. Repeated ids are kept as separate entries.
		TQGAndroidHelper.sendIntentToSwrve();
		TQGAndroidHelper.sendIntentToSwrve();
		activity.setIntent(new Intent().putExtra("_p", "7"));
		TQGAndroidHelper.sendIntentToSwrve();
		assertEquals(3, SwrveGcmDeviceRegistration.openedNotifications.size());

		// Removing 42 drops both of its entries, leaving only 7.
		TQGAndroidHelper.removeSwrveOpenedNotification("42");

		assertEquals(1, SwrveGcmDeviceRegistration.openedNotifications.size());
		assertEquals("7", SwrveGcmDeviceRegistration.openedNotifications.get(0).getId());
	}

	@Test
	public void deviceInformation()
	{
		// France gives country FR and ISO3 FRA. The invented country XY has no ISO3 code, so
		// Locale.getISO3Country throws and getLocaleISO answers unknown instead.
		Locale.setDefault(Locale.FRANCE);
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
		assertEquals("FR", TQGAndroidHelper.getLocale());
		assertEquals("FRA", TQGAndroidHelper.getLocaleISO());
		assertEquals("Europe/Warsaw", TQGAndroidHelper.getTimeZoneID());
		assertEquals("1.2", TQGAndroidHelper.getVersionName());
		Locale.setDefault(new Locale("en", "XY"));
		assertEquals("unknown", TQGAndroidHelper.getLocaleISO());

		// ShadowStatFs uses 4096-byte blocks. The data directory's 2000000 available blocks are
		// 8192000000 bytes, which is 7812 after dividing by 1024 twice and dropping the 0.5.
		// External storage's 512 blocks are 2097152 bytes, exactly 2. The root directory has no
		// free blocks, so a result read there would be 0.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 0, 0);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 3000000, 2000000, 2000000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 512, 512);
		assertEquals(7812, TQGAndroidHelper.getFreeSpace(false));
		assertEquals(2, TQGAndroidHelper.getFreeSpace(true));
		Locale.setDefault(Locale.US);
	}
}
