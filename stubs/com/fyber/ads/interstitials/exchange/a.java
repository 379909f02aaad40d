// Stand-in for the ad SDK's exchange interstitial (com.fyber.ads.interstitials.exchange.a), an ad
// service that is not rebuilt: it stores the ad's HTML and has b make the WebView and load it.
package com.fyber.ads.interstitials.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class a
{
	WebView b;
	String h;
	private Context context;
	private final WebViewClient webViewClient = new WebViewClient();
	private final Handler handler = new Handler(Looper.getMainLooper(), new b(this));

	static void access$2900(a owner, Context context)
	{
		owner.context = context;
	}

	static WebViewClient access$3200(a owner)
	{
		return owner.webViewClient;
	}

	public void a(Context context, String html)
	{
		h = html;
		handler.obtainMessage(0, context).sendToTarget();
		handler.sendEmptyMessage(1);
	}
}
