/*
 * Sends broadcasts through the application of a running TQGActivity and checks what the push
 * receiver does with them. Both cancel actions reset a group counter, and a registration stores
 * its id and starts nothing. A push starts TQGGCMIntentService only after the game is paused.
 */
package com.zalrobex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.swrve.unity.gcm.SwrveGcmDeviceRegistration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TQGGCMBroadcastReceiverTest
{
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private ActivityController<TQGActivity> game;
	private Application application;

	@Before
	public void setUp()
	{
		// isVisible is static, and TQGSupportActivityTest leaves it true when a support screen
		// opens, so each test starts with it false.
		TQGSupportActivity.isVisible = false;
		game = Robolectric.buildActivity(TQGActivity.class).setup();
		application = game.get().getApplication();
	}

	private void broadcast(Intent intent)
	{
		// sendBroadcast only queues delivery; idling the main looper runs the receivers before the
		// test looks.
		application.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void cancelActionsResetTheGroupCounters()
	{
		TQGGCMIntentService.notificationCounters.put("3", 4);
		broadcast(new Intent(TQGGCMBroadcastReceiver.VASSAL_NOTIFICATION_CANCELLED_ACTION));
		// The count for group 3 becomes 0 rather than the key being removed, so get returns 0, not
		// null.
		assertEquals(Integer.valueOf(0), TQGGCMIntentService.notificationCounters.get("3"));

		TQGGCMIntentService.notificationCounters.put("3", 4);
		broadcast(new Intent(TQGGCMBroadcastReceiver.INVITE_NOTIFICATION_CANCELLED_ACTION));
		assertEquals(Integer.valueOf(0), TQGGCMIntentService.notificationCounters.get("3"));
	}

	@Test
	public void registrationStoresTheId()
	{
		broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-1"));

		assertEquals("device-1", SwrveGcmDeviceRegistration.getGCMPreferences(application).getString("registration_id", null));
		assertNull(shadowOf(application).getNextStartedService());
	}

	@Test
	public void pushStartsTheServiceOnlyInTheBackground()
	{
		// Right after setup the activity is resumed and isInBackground is false, so this push
		// starts nothing. The same push after pause starts the service with its extras kept.
		broadcast(new Intent(RECEIVE).putExtra("text", "Attack!"));
		assertNull(shadowOf(application).getNextStartedService());

		game.pause();
		broadcast(new Intent(RECEIVE).putExtra("text", "Attack!"));
		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(TQGGCMIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals("Attack!", started.getStringExtra("text"));
	}
}
