/*
 * Calls TQGGCMIntentService's notification methods directly on a service that Robolectric created,
 * and reads what its NotificationManager holds. notificationCounters is static and is also reset
 * by the broadcast receiver, so setUp empties it. push builds a message whose remote-type field
 * names the group.
 */
package com.zalrobex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TQGGCMIntentServiceTest
{
	private TQGGCMIntentService service;
	private NotificationManager notifications;

	@Before
	public void setUp()
	{
		TQGGCMIntentService.notificationCounters.clear();
		service = Robolectric.setupService(TQGGCMIntentService.class);
		notifications = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Bundle push(String group)
	{
		Bundle msg = new Bundle();
		msg.putString("text", "Your vassal paid");
		msg.putString("_p", "9999999");
		msg.putString("sound", "default");
		msg.putString(TQGGCMIntentService.PAYLOAD_KEY_REMOTE_TYPE, group);
		return msg;
	}

	@Test
	public void tqgPushesOfAGroupShareOneIdAndAreCounted()
	{
		service.processNotification(push("3"), TQGActivity.class.getName());
		Notification first = shadowOf(notifications).getNotification(54324);
		// Pushes of the numeric group 3 share the fixed id 54324. The first shows number 0, and
		// the second replaces it under that id with number 2, so only one notification is listed.
		assertEquals(0, first.number);
		// A sound value of default selects the system's default notification sound.
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), first.sound);

		service.processNotification(push("3"), TQGActivity.class.getName());
		assertEquals(1, shadowOf(notifications).size());
		assertEquals(2, shadowOf(notifications).getNotification(54324).number);
	}

	@Test
	public void aGroupThatIsNoNumberGetsATimeBasedId()
	{
		Bundle msg = push("vassals");
		// A group that is not a number gets the current time modulo Integer.MAX_VALUE as its id.
		// The test takes that same expression before and after the call and requires the id to
		// fall between them.
		long before = new Date().getTime() % Integer.MAX_VALUE;
		int id = service.showNotification(msg, notifications, service.createNotification(msg, null));
		long after = new Date().getTime() % Integer.MAX_VALUE;

		assertTrue(before <= id && id <= after);
	}
}
