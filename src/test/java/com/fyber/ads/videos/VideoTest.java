/*
 * Tests c, the video player, under Robolectric with a t listener that records every status
 * reported to it. setUp gives c a new activity and a plain object, which must come back as the
 * WebView's SynchJS JavaScript interface. One test checks the WebView that a() makes; the other
 * shows the error dialog from b() and clicks each of its buttons.
 */
package com.fyber.ads.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
	private final Object synchJs = new Object();
	private final List<t.a> statuses = new ArrayList<t.a>();
	private c video;

	@Before
	public void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		video = new c(activity, synchJs, new t() {
			public void a(t.a status)
			{
				statuses.add(status);
			}
		});
	}

	@Test
	public void theVideoWebViewIsMadeForTheAd() throws Exception
	{
		WebView webView = video.a();

		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(Color.BLACK, shadowOf(webView).getBackgroundColor());
		// The accessors return the clients that c itself holds, so the view must use those exact
		// instances.
		assertSame(c.access$4300(video), shadowOf(webView).getWebChromeClient());
		assertSame(c.access$4400(video), shadowOf(webView).getWebViewClient());
		assertSame(synchJs, shadowOf(webView).getJavascriptInterface("SynchJS"));
	}

	@Test
	public void eitherErrorButtonReportsTheErrorAndTearsDown() throws Exception
	{
		// Each pass makes a new WebView first. The click tears the previous one down, and g must
		// be true again before the test checks that it falls.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			WebView webView = video.a();
			AlertDialog dialog = video.b();
			dialog.getButton(button).performClick();
			ShadowLooper.idleMainLooper();

			assertTrue(shadowOf(webView).wasDestroyCalled());
			assertFalse(video.g);
		}
		// Each click reports one status, and the one after the negative button is ERROR.
		assertEquals(2, statuses.size());
		assertEquals(t.a.ERROR, statuses.get(1));
	}
}
