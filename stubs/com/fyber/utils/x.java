// Stand-in for the ad SDK's WebView tuning (com.fyber.utils.x), unknown here: one harmless
// setting each.
package com.fyber.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class x
{
	public static void a(WebSettings settings)
	{
		settings.setSupportZoom(false);
	}

	public static void a(WebView webView)
	{
		webView.setHorizontalScrollBarEnabled(false);
	}
}
