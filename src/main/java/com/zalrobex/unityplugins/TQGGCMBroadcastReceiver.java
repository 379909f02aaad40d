package com.zalrobex.unityplugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.swrve.unity.gcm.SwrveGcmBroadcastReceiver;

/**
 * Routes GCM broadcasts: cancel actions reset the group counters, registration goes to Swrve, and
 * pushes become notifications only under the conditions below.
 */
public class TQGGCMBroadcastReceiver extends SwrveGcmBroadcastReceiver {

	// represents the vassal notification cancelled action
	public static final String VASSAL_NOTIFICATION_CANCELLED_ACTION = "vassal_notification_cancelled";

	// represents the invite notification cancelled action
	public static final String INVITE_NOTIFICATION_CANCELLED_ACTION = "invite_notification_cancelled";

	@Override
    public void onReceive(Context context, Intent intent) {

        // A push is shown only while the game is in the background and the support screen is
        // hidden. Otherwise the wake lock is released and nothing is shown.
        TQGAndroidHelper.logDebug("TQGGCMBroadcastReceiver::onReceive isRegistrationIntent=" +
			isRegistrationIntent(intent) +
			" TQGActivity.isInBackground=" + TQGActivity.isInBackground +
			" TQGSupportActivity.isVisible=" + TQGSupportActivity.isVisible);
		
		// check to see if the cancel notification intent has been received
		if (intent.getAction().equals(VASSAL_NOTIFICATION_CANCELLED_ACTION) || intent.getAction().equals(INVITE_NOTIFICATION_CANCELLED_ACTION)) {
			// clear notification counters
			TQGGCMIntentService.clearNotificationCounters();
		} else if (isRegistrationIntent(intent)) {
			// let the Swrve receiver handle the registration intent
			super.onReceive(context, intent);
		} else if (TQGActivity.isInBackground && !TQGSupportActivity.isVisible) {
			// In background mode, start TQGGCMIntentService while holding a wake lock
			// so the device stays awake until the notification has been processed.
			if (intent != null) {
				// Add TQGGCMIntentService as a service within our receiver, start the service.
				ComponentName comp = new ComponentName(context.getPackageName(), TQGGCMIntentService.class.getName());
				// setComponent returns the same intent, now aimed at TQGGCMIntentService.
				// startWakefulService takes a wake lock that is held until the service completes
				// the intent.
				startWakefulService(context, intent.setComponent(comp));
			}
			// mark an ordered broadcast as handled
			if (isOrderedBroadcast()) {
				setResultCode(Activity.RESULT_OK);
			}
		} else {
			// release the wake lock without showing a notification
			completeWakefulIntent(intent);
			// mark an ordered broadcast as handled
			if (isOrderedBroadcast()) {
				setResultCode(Activity.RESULT_OK);
			}
		}
	}

	// checks if the input intent contains the registration id string flag
	private boolean isRegistrationIntent(Intent intent) {
		return (intent.getStringExtra("registration_id") != null) && !intent.getStringExtra("registration_id").equals("");
	}
}
