/*
 * Checks, under Robolectric, what a does with ad HTML: its WebView field b gets JavaScript, the
 * client a holds, and the HTML loaded as UTF-8 with no base URL. a acts through messages on the
 * main looper, so each call is followed by idling that looper before b is read.
 */
package com.fyber.ads.interstitials.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest
{
	@Test
	public void theHtmlIsLoadedIntoANewWebViewUnlessEmpty()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		a ad = new a();
		ad.a(activity, "<html>ad</html>");
		ShadowLooper.idleMainLooper();

		assertTrue(ad.b.getSettings().getJavaScriptEnabled());
		assertSame(a.access$3200(ad), shadowOf(ad.b).getWebViewClient());
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(ad.b).getLastLoadDataWithBaseURL();
		assertNull(loaded.baseUrl);
		assertEquals("<html>ad</html>", loaded.data);
		assertEquals("UTF-8", loaded.encoding);

		ad.a(activity, "");
		ShadowLooper.idleMainLooper();
		// b now records no load at all, so the empty HTML still left a different WebView in b but
		// loaded nothing into it.
		assertNull(shadowOf(ad.b).getLastLoadDataWithBaseURL());
	}
}
