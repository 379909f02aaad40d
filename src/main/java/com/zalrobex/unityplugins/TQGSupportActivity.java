/*
 * Shows a full-screen WebView that loads a support page, by POST with form data or by GET, as the
 * launching Intent's extras choose. Before loading, the "[BUNDLE_ID]" and "[BUNDLE_VERSION]"
 * placeholders in the form data are replaced with the package name and version name. The activity
 * closes when the page navigates to the close URL, when a load error is reported, or when Back is
 * pressed with no page history. All three paths go through closeWindow, which posts a message to a
 * Handler that finishes the activity. The static isVisible flag follows the activity across
 * create, pause, resume and close.
 */
package com.zalrobex.unityplugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class TQGSupportActivity extends Activity {

	public static String BUNDLE_KEY_POST_DATA = "postData";
	public static String BUNDLE_KEY_SUPPORT_URL = "supportUrl";
	public static String BUNDLE_KEY_CLOSE_SUPPORT_URL = "supportCloseUrl";
	public static String BUNDLE_KEY_CLOSE_WINDOW = "closeWebView";
	public static String BUNDLE_KEY_DONT_USE_POST = "usePostMethod";
	/**
	 * Static, so it is shared across instances and readable without a reference to the activity;
	 * it is set true in onCreate and onResume, and false in onPause and closeWindow.
	 */
	public static boolean isVisible = false;
	
	private FrameLayout layout;
	private WebView webView;
	/**
	 * Compared by exact string equality with each URL the page navigates to, so a different query
	 * string or trailing slash does not match.
	 */
	private String supportCloseUrl;
	
	Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		String postData = b.getString(BUNDLE_KEY_POST_DATA);
		postData = fillSupportForm(postData);
		final String supportUrl = b.getString(BUNDLE_KEY_SUPPORT_URL);
		supportCloseUrl = b.getString(BUNDLE_KEY_CLOSE_SUPPORT_URL);
		boolean dontUsePost = false;
		// GET is chosen only when the key is present and true; a missing key keeps POST.
		if (b.containsKey(BUNDLE_KEY_DONT_USE_POST) && b.getBoolean(BUNDLE_KEY_DONT_USE_POST))
			dontUsePost = true;
		
		//create a handler object which handles messages as they arrive
		//and closes the activity when asked to.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	Bundle b = msg.getData();  
                // Only the key's presence matters; the int value that closeWindow stores is never
                // read.
                if (b.containsKey(BUNDLE_KEY_CLOSE_WINDOW)){
                	TQGSupportActivity.this.finish();
                }
            }
        };
		
        // Construct the layout
		layout = new FrameLayout(this) {
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean handled = true;
				// The Back press goes through normal dispatch to onKeyDown, which steps back in the
				// page history; its release is consumed here, so one press steps back once.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP)
					handled = true;
				else handled = super.dispatchKeyEvent(event);
				return handled;
			};
		};
		layout.setBackgroundColor(Color.TRANSPARENT);
		// The frame must be focusable so key events are dispatched to it and reach its
		// dispatchKeyEvent override.
		layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        
        // Construct the web view
        webView = prepareWebView();
		
		// Set the content view
		addContentView(layout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.NO_GRAVITY));
		
		// Add the web view to the frame layout
        layout.addView(webView, new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		Gravity.CENTER));
        
        // Use touchevents to steal focus
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the touch to the WebView, so scrolling and taps still
                // work after focus is taken.
                return false;
            }
        });
        
        if(dontUsePost) {
        	webView.loadUrl(supportUrl);
        } else {
	        // getBytes uses the platform default charset to encode the filled form data.
	        webView.postUrl(supportUrl, postData.getBytes());
        }
        
        isVisible = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
	}
	
	private WebView prepareWebView(){
		
	    WebView webView = new WebView(this);		
	
	    webView.setVerticalScrollBarEnabled(false);
	    webView.setHorizontalScrollBarEnabled(false);
	    webView.setWebViewClient(new SupportWebViewClient());

	    webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient());

	    webView.setVisibility(View.VISIBLE);

	    webView.setBackgroundColor(Color.parseColor("#000000"));
	
	    return webView;
	}
	
	/**
	 * The version is looked up before either replacement, so if the lookup fails both placeholders
	 * stay and the input is returned unchanged. Example: "id=[BUNDLE_ID]&v=[BUNDLE_VERSION]" with
	 * package "com.example.app" and version "1.2" becomes "id=com.example.app&v=1.2".
	 */
	private String fillSupportForm(String contents) {
        String newcontent = contents;
		try {
			String bundleId = getPackageName();
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			newcontent = newcontent.replace("[BUNDLE_ID]", bundleId);
			newcontent = newcontent.replace("[BUNDLE_VERSION]", version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return newcontent;
	}
	
	/**
	 * Closing goes through the Handler, so finish runs later on the thread that created it in
	 * onCreate, not inside the WebView callback or key handler that called this; isVisible drops
	 * right away.
	 */
	void closeWindow() {
		Message msg = messageHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt(BUNDLE_KEY_CLOSE_WINDOW, 0);
		msg.setData(b);
		messageHandler.sendMessage(msg);
		isVisible = false;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	                // With history, one Back press steps back a page and is consumed here.
	                if (webView != null && webView.canGoBack()) {
	                    webView.goBack();
	                    return true;
	                }
	                // With no history the window is closed, and the event still falls through to
	                // the superclass handler.
	                closeWindow();
	        }
	    }
	
	    return super.onKeyDown(keyCode, event);
	}
	
	private class SupportWebViewClient extends WebViewClient {
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
	        if (url.equals(supportCloseUrl)) {
	        	closeWindow();
	        	result = true;
	        }
	        else
	        	result = super.shouldOverrideUrlLoading(view, url);
	            
	        return result;
	    }
		
		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("TQGSupport", "onReceivedError: errorCode=" + errorCode + " description=" + description + " url=" + failingUrl);
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        // Any reported load error closes the window after it is logged.
	        closeWindow();
	    }
	}

}
