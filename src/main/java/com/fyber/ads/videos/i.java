/*
 * Callable whose call builds and returns a WebView set up for the owner c, using owner.e_2 as its
 * Context. It does no work until call runs, and the result comes back as a plain Object that
 * callers must cast.
 */
package com.fyber.ads.videos;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fyber.utils.x;

import java.util.concurrent.Callable;

final class i
    implements Callable
{

    final c owner;

    i(c owner)
    {
        this.owner = owner;
    }

    /**
     * JavaScript is enabled, and owner.s_2 is exposed to page scripts as "SynchJS".
     */
    private WebView createWebView()
        throws Exception
    {
        WebView webview = new WebView(owner.e_2);
        WebSettings websettings = webview.getSettings();
        x.a(websettings);
        x.a(webview);
        websettings.setJavaScriptEnabled(true);
        websettings.setUseWideViewPort(false);
        webview.setBackgroundColor(Color.BLACK);
        // Below Ice Cream Sandwich a fixed user-agent string replaces the WebView default; newer
        // versions keep the default.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            websettings.setUserAgentString("Mozilla/5.0 (X11; CrOS i686 4319.74.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.57 Safari/537.36 (Sponsorpay SDK)");
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebChromeClient(c.access$4300(owner));
        webview.setWebViewClient(c.access$4400(owner));
        webview.addJavascriptInterface(owner.s_2, "SynchJS");
        return webview;
    }

    @Override
    public final Object call()
        throws Exception
    {
        // Any exception thrown while creating or configuring the WebView propagates out of call
        // unchanged.
        return createWebView();
    }
}
