/*
 * Tests the support screen that TQGAndroidHelper.openSupportForm starts. Each case opens the game,
 * takes the intent the helper started, builds TQGSupportActivity from it and finds its WebView in
 * the layout. The class-wide @Config installs a WebView shadow that keeps the last postUrl call,
 * so the posted form can be read.
 */
package com.zalrobex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TQGSupportActivityTest.PostRecordingWebView.class)
public class TQGSupportActivityTest
{
	// Robolectric's WebView shadow does not record postUrl.
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView
	{
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData)
		{
			postedUrl = url;
			// The bytes are decoded with the platform charset, which is enough for the ASCII form
			// these tests post.
			postedData = new String(postData);
		}
	}

	private TQGSupportActivity open(boolean usePostMethod)
	{
		TQGActivity game = Robolectric.buildActivity(TQGActivity.class).setup().get();
		TQGAndroidHelper.openSupportForm("id=[BUNDLE_ID]&v=[BUNDLE_VERSION]", "http://support", "http://close");
		Intent intent = shadowOf(game).getNextStartedActivity();
		// True adds BUNDLE_KEY_DONT_USE_POST, after which the screen loads the support URL with a
		// plain load instead of posting to it.
		if (usePostMethod)
			intent.putExtra(TQGSupportActivity.BUNDLE_KEY_DONT_USE_POST, true);
		return Robolectric.buildActivity(TQGSupportActivity.class, intent).setup().get();
	}

	private static WebView webView(TQGSupportActivity activity)
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The screen's layout is the last child of the content frame, and the WebView is that
		// layout's first child; a change to that order breaks every test here.
		ViewGroup layout = (ViewGroup)content.getChildAt(content.getChildCount() - 1);
		return (WebView)layout.getChildAt(0);
	}

	@Test
	public void postsTheFilledFormOrGetsTheUrl()
	{
		TQGSupportActivity activity = open(false);
		PostRecordingWebView shadow = Shadow.extract(webView(activity));
		assertEquals("http://support", shadow.postedUrl);
		// [BUNDLE_ID] is filled with the package name and [BUNDLE_VERSION] with the version name,
		// 1.2. The result goes as the POST body to the support URL.
		assertEquals("id=com.zalrobex.unityplugins&v=1.2", shadow.postedData);
		assertTrue(TQGSupportActivity.isVisible);

		WebView get = webView(open(true));
		assertEquals("http://support", shadowOf(get).getLastLoadedUrl());
	}

	@Test
	public void closesOnTheCloseUrlAndOnALoadError()
	{
		TQGSupportActivity activity = open(false);
		WebView view = webView(activity);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// Any URL but the close one returns false and loads in the WebView. The close URL returns
		// true and, once the looper runs, finishes the screen and clears isVisible.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://support/page2"));
		assertTrue(client.shouldOverrideUrlLoading(view, "http://close"));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertFalse(TQGSupportActivity.isVisible);

		TQGSupportActivity failing = open(false);
		client = shadowOf(webView(failing)).getWebViewClient();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; a load error for the page also finishes the
		// screen.
		client.onReceivedError(webView(failing), -2, "host lookup", "http://support");
		ShadowLooper.idleMainLooper();
		assertTrue(failing.isFinishing());
	}

	@Test
	public void backStepsThroughHistoryThenCloses()
	{
		TQGSupportActivity activity = open(false);
		ShadowWebView shadow = shadowOf(webView(activity));

		// While the WebView has history, back calls goBack once and keeps the screen open; with
		// none left, the same key finishes it.
		shadow.setCanGoBack(true);
		pressBack(activity);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		shadow.setCanGoBack(false);
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	private static void pressBack(TQGSupportActivity activity)
	{
		// Activity's default back handling starts tracking on the down event and calls
		// onBackPressed on the up event, so both are sent, whichever way the screen handles back.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}
}
