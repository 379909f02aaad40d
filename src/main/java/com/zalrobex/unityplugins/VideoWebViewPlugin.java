package com.zalrobex.unityplugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The plugin embeds one VideoWebView in a transparent full-screen frame over the activity. While
 * enabled, it opens an external URL on touch.
 */
public class VideoWebViewPlugin implements View.OnTouchListener
{
	static public boolean canPlayFullScreen = true;
	
	private Activity _currentActivity;
	private FrameLayout _frameLayout;
	private VideoWebView _videoWebView;

	private boolean _openUrlOnTouch = false;
	private String _urlToOpenAfterTouch;
	
	// Function to initialize the context of the activity where the WebView should be embedded and the name of the object that will handle the WebViewClient's events
	public void init(Activity context, final String gameObjectName)
	{
		TQGAndroidHelper.logDebug("VideoWebViewPlugin::init activity:" + context + " isNull:" + (context == null));
		_currentActivity = context;
		
		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				if(_frameLayout == null)
				{
					_frameLayout = new FrameLayout(_currentActivity);
					_frameLayout.setBackgroundColor(Color.TRANSPARENT);				
					_currentActivity.addContentView(_frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));			
				}
	
				// A view that removeView took out of the frame is replaced.
				if(_videoWebView == null || _videoWebView.getParent() == null)
				{
					_videoWebView = new VideoWebView(_currentActivity);
					_videoWebView.setBackgroundColor(Color.TRANSPARENT);
					_videoWebView.setUnityGameObjectName(gameObjectName);
					_videoWebView.setVisibility(View.GONE);
					_videoWebView.setOnTouchListener(VideoWebViewPlugin.this);
				
					_frameLayout.addView(_videoWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY));
				}
			}
		});
	}
	
	// Function to open a URL in the WebView
	public void openUrl(final String url)
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::openUrl url:" + url + " _videoWebView.isNull:" + (_videoWebView == null));
		
		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				_videoWebView.loadUrl(url);
			}
		});
	}
	
	public void loadHtmlString(final String html, final String baseUrl)
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::openVideo html:" + html + " _videoWebView.isNull:" + (_videoWebView == null));
		
		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				_videoWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
			}
		});
	}
	
	public void setUrlToOpenOnTouch(boolean openUrlOnTouch,String url)
	{
		_openUrlOnTouch = openUrlOnTouch;
		_urlToOpenAfterTouch = url;
	}
	
	// Function to set the size of the WebView
	public void setSize(final int width, final int height)
	{
		// Execute inside a runnable in the UI thread, after the one that init posted
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				// Update the page layout
				final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) _frameLayout.getLayoutParams();
				final FrameLayout.LayoutParams webViewLayoutParams = (FrameLayout.LayoutParams) _videoWebView.getLayoutParams();

				TQGAndroidHelper.logDebug("WebViewPlugin::setSize width:" + width + " height:" + height + " frameLayoutOldSize:" + frameLayoutParams.width + "x" + frameLayoutParams.height + " webViewOldSize:" + webViewLayoutParams.width + "x" + webViewLayoutParams.height);

				webViewLayoutParams.height = height;
				webViewLayoutParams.width = width;

				_videoWebView.setLayoutParams(webViewLayoutParams);
			}
		});
	}
	
	public void centerPosition()
	{
		setPosition(0, 0, Gravity.CENTER);
	}

	// Function to position the WebView in relation of the parent Activity
	public void setPosition(int x, int y)
	{
		setPosition(x, y, Gravity.NO_GRAVITY);
	}

	// Function to position the WebView in relation of the parent Activity
	public void setPosition(final int x, final int y, final int gravity)
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::setPosition x:" + x + " y:" + y + " _videoWebView.isNull:" + (_videoWebView == null));

		// Execute inside a runnable in the UI thread, after the one that init posted
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				// Update the root view layout
				final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)_frameLayout.getLayoutParams();
				final FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams)_videoWebView.getLayoutParams();

				frameLayoutParams.gravity = Gravity.NO_GRAVITY;
				frameLayoutParams.setMargins(0, 0, 0, 0);
				webViewParams.gravity = gravity;
				webViewParams.setMargins(x, y, 0, 0);

				_videoWebView.setLayoutParams(webViewParams);
			}
		});
	}

	// Function to expand the WebView to cover the whole screen
	public void setFullScreen()
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::setFullScreen");
		
		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				_videoWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
			}
		});
	}
	
	// Function to clear the HTML data from the WebView
	public void clearContent()
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::clearContent");

		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				_videoWebView.loadUrl("about:blank");
				// clearView is applied only below API level 19. Newer versions rely on loading
				// about:blank alone.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				{
					_videoWebView.clearView();
				}
			}
		});
	}
	
	public VideoWebViewPlugin()
	{		
		// Full-screen playback is flagged as available only on API level 11 and above. The flag is
		// static, so every new instance rewrites it.
		canPlayFullScreen = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
	}
	
	// Function to show or hide the WebView
	public void setVisibility(final boolean visible)
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::setVisibility visible:" + visible);
		
		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				if(visible)
				{
					// The view is shown before focus is requested, as a hidden view can't take
					// focus.
					_videoWebView.setVisibility(View.VISIBLE);
					_videoWebView.requestFocus();
					_frameLayout.requestFocus();
				}
				else
				{
					_videoWebView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	// Function to remove the WebView
	public void removeView()
	{
		TQGAndroidHelper.logDebug("WebViewPlugin::removeView");	
		
		// Execute inside a runnable in the UI thread
		_currentActivity.runOnUiThread(new Runnable() {			
			public void run() {
				// Only the children are removed. The frame stays attached and _videoWebView stays
				// set until a later init replaces the removed view.
				_frameLayout.removeAllViews();
			}
		});
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		boolean handled = false;
		// Only ACTION_DOWN opens the URL, so one tap starts one activity. Consuming it keeps the
		// touch from reaching the WebView.
		if (_openUrlOnTouch && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			handled = true;
			Intent intent = new Intent ( Intent.ACTION_VIEW ).setData(Uri.parse(_urlToOpenAfterTouch));
			_currentActivity.startActivity (intent);
		}

		return handled;
	}
}
