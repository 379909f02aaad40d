/*
 * Turns on JavaScript, installs a default chrome client, and installs a client whose finish and
 * error callbacks call UnitySendMessage for the game object in the name field. The field is read
 * when each event fires, so the name must be set before the first load.
 */
package com.zalrobex.unityplugins;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * The WebView that VideoWebViewPlugin embeds. Its page events go to the named Unity game object.
 */
public class VideoWebView extends WebView
{
	private String _unityGameObjectName;

	public VideoWebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url)
			{
				UnityPlayer.UnitySendMessage(_unityGameObjectName, "onPageFinished", url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Only the description reaches Unity; the error code and the failing URL are
				// dropped.
				UnityPlayer.UnitySendMessage(_unityGameObjectName, "onReceivedError", description);
			}
		});
	}

	public void setUnityGameObjectName(String name)
	{
		_unityGameObjectName = name;
	}
}
