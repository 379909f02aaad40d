// Stand-in for the ad SDK's video player (com.fyber.ads.videos.c), an ad service that is not
// rebuilt: it makes its WebView through i on the main thread and shows its error dialog with j.
package com.fyber.ads.videos;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.FutureTask;

public class c
{
	Context e_2;
	Object s_2;
	boolean g;
	private final t listener;
	private final WebChromeClient chromeClient = new WebChromeClient();
	private final WebViewClient webViewClient = new WebViewClient();
	private WebView webView;

	public c(Context context, Object synchJs, t listener)
	{
		e_2 = context;
		s_2 = synchJs;
		this.listener = listener;
	}

	static WebChromeClient access$4300(c owner)
	{
		return owner.chromeClient;
	}

	static WebViewClient access$4400(c owner)
	{
		return owner.webViewClient;
	}

	static void access$3000(c owner, t.a status)
	{
		owner.listener.a(status);
	}

	// makes the video WebView on the main thread; g is set while it is up
	public WebView a() throws Exception
	{
		FutureTask<Object> task = new FutureTask<Object>(new i(this));
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			new Handler(Looper.getMainLooper()).post(task);
		webView = (WebView)task.get();
		g = true;
		return webView;
	}

	public AlertDialog b()
	{
		j onClick = new j(this);
		return new AlertDialog.Builder(e_2).setMessage("Error")
				.setPositiveButton("OK", onClick).setNegativeButton("Cancel", onClick).show();
	}

	void f()
	{
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}
}
