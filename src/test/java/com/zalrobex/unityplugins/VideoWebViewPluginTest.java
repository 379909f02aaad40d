/*
 * Tests VideoWebViewPlugin, whose init adds a VideoWebView inside a FrameLayout over the
 * activity's content and whose later calls drive that view. setUp takes the frame as the content
 * view's last child and the WebView as the frame's first. The cases cover loading and layout
 * calls, calls made from another thread, touch handling and the page-finished message to Unity.
 */
package com.zalrobex.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoWebViewPluginTest
{
	private TQGActivity activity;
	private VideoWebViewPlugin plugin;
	private FrameLayout frame;
	private VideoWebView webView;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(TQGActivity.class).setup().get();
		plugin = new VideoWebViewPlugin();
		// VideoPlayer names the game object that page events are sent to.
		plugin.init(activity, "VideoPlayer");
		ViewGroup content = activity.findViewById(android.R.id.content);
		frame = (FrameLayout)content.getChildAt(content.getChildCount() - 1);
		webView = (VideoWebView)frame.getChildAt(0);
	}

	@Test
	public void initAddsAHiddenVideoWebViewThatTheCallsDrive()
	{
		assertEquals(View.GONE, webView.getVisibility());

		plugin.openUrl("http://video");
		assertEquals("http://video", shadowOf(webView).getLastLoadedUrl());
		plugin.loadHtmlString("<video/>", "http://base");
		assertEquals("<video/>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

		// On the main thread each call takes effect at once. setSize sets width and height,
		// setPosition the left and top margins, centerPosition CENTER gravity and setFullScreen a
		// MATCH_PARENT width.
		plugin.setSize(320, 240);
		assertEquals(320, webView.getLayoutParams().width);
		assertEquals(240, webView.getLayoutParams().height);
		plugin.setPosition(10, 20);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		plugin.centerPosition();
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams)webView.getLayoutParams()).gravity);
		plugin.setFullScreen();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().width);

		plugin.clearContent();
		assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
		plugin.setVisibility(true);
		assertEquals(View.VISIBLE, webView.getVisibility());
		plugin.setVisibility(false);
		assertEquals(View.GONE, webView.getVisibility());
		// removeView empties the frame. A second init then puts a new view into that same frame,
		// and setVisibility reaches that view.
		plugin.removeView();
		assertEquals(0, frame.getChildCount());

		plugin.init(activity, "VideoPlayer");
		plugin.setVisibility(true);
		assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());
	}

	@Test
	public void sizeAndPositionSetRightAfterInitFromUnitysThreadApplyOnceTheViewExists() throws Exception
	{
		final VideoWebViewPlugin late = new VideoWebViewPlugin();
		// A lambda cannot assign a local, so any Throwable is passed out through a one-slot array.
		final Throwable[] thrown = new Throwable[1];
		// This thread plays Unity's thread. The init, setSize and setPosition calls made there
		// must not throw, and the size and margins take effect once the main looper has run and
		// the view exists.
		Thread unity = new Thread(() -> {
			try {
				late.init(activity, "Late");
				late.setSize(320, 240);
				late.setPosition(10, 20);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		unity.start();
		unity.join();
		assertNull(thrown[0]);

		ShadowLooper.idleMainLooper();
		ViewGroup content = activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)((ViewGroup)content.getChildAt(content.getChildCount() - 1)).getChildAt(0).getLayoutParams();
		assertEquals(320, params.width);
		assertEquals(10, params.leftMargin);
	}

	@Test
	public void touchOpensTheUrlOnlyWhenAsked()
	{
		// Before setUrlToOpenOnTouch, a touch starts nothing. After it, a down event is consumed
		// and opens the URL with ACTION_VIEW.
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		plugin.setUrlToOpenOnTouch(true, "http://store");
		assertTrue(webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://store", opened.getDataString());
	}

	@Test
	public void aFinishedPageReachesTheGameObject()
	{
		// This makes the shadow run the client's page callbacks on each load, so openUrl ends in
		// onPageFinished.
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		plugin.openUrl("http://video");
		ShadowLooper.idleMainLooper();

		// The first log line under the Unity tag shows the message in the form
		// object.method(argument).
		assertEquals("UnitySendMessage VideoPlayer.onPageFinished(http://video)", ShadowLog.getLogsForTag("Unity").get(0).msg);
	}
}
