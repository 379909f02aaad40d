/*
 * Handler callback that creates and fills the WebView held in the owner's b field. A message with
 * what 0 must be handled before one with what 1, because case 1 dereferences owner.b. Any other
 * what value is ignored.
 */
package com.fyber.ads.interstitials.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.fyber.utils.StringUtils;

final class b implements Handler.Callback
{
    final a owner;

    b(a owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // 0: create the WebView from the Context in message.obj, 1: load the stored HTML
        switch(message.what)
        {
        case 0:
            Context context = (Context)message.obj;
            owner.b = new WebView(context);
            a.access$2900(owner, context);
            owner.b.getSettings().setJavaScriptEnabled(true);
            owner.b.setWebViewClient(a.access$3200(owner));
            owner.b.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            break;
        case 1:
            // A null or empty owner.h skips loading and leaves the WebView unchanged.
            if(StringUtils.notNullNorEmpty(owner.h))
                owner.b.loadDataWithBaseURL(null, owner.h, null, "UTF-8", null);
            break;
        default:
            break;
        }
        // Returning false lets the Handler still pass the message on to its own handleMessage.
        return false;
    }
}
