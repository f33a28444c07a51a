/*
 * Provides a WebView that loads a single banner page, by POST or as a GET with a query string, and
 * reports through WebViewEvent whether the page loaded as expected. Navigation to any URL other
 * than the banner URL is handed to an external ACTION_VIEW intent. The shared error flag is reset
 * by each LoadBannerURL. It is set by load errors, by a finished URL that differs from the banner
 * URL, or by a page title that does not match the AppId pattern. onPageFinished reports the
 * negation of that flag.
 */
package com.cyvilor.solution.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvilor.CyvilorProperty;

import org.apache.http.util.EncodingUtils;

public class BannerWebView extends WebView
{
	final String TAG = getClass().getName();

	/**
	 * Compared case-insensitively against every navigated URL. In GET mode it includes the query
	 * string.
	 */
	String bannerURL;
	String post;
	
	final WebViewEvent WebViewEventListener;
	
	/**
	 * Once set, it stays true until the next LoadBannerURL, and onPageFinished skips its own
	 * checks.
	 */
	boolean bHasError = false;
	public BannerWebView(Context context, WebViewEvent listener)
	{
		super(context);
    	this.context = context;
		WebViewEventListener = listener;

        WebSettings ws = getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptCanOpenWindowsAutomatically(true); // JAVASCRIPT_CAN_OPEN_WINDOW
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        ws.setLoadWithOverviewMode(true);

        setScrollbarFadingEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFocusable(true);

        setWebViewClient(new InnerView());
        setWebChromeClient(new OuterView());
	}

    class InnerView extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.w(TAG, "onPageStarted :" + url);
            
            // A page start for another URL opens it externally, then steps the view back when
            // history allows, returning it to the banner.
            if (!url.equalsIgnoreCase(bannerURL)) {
            	Uri uri = Uri.parse(url);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	context.startActivity(intent);
            	
            	if (view.canGoBack()) view.goBack();
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.w(TAG, "shouldOverrideUrlLoading URL = " + url);
        	
            boolean bHandled = false;
            // Returning true stops the WebView from loading the URL itself; false lets it load the
            // banner URL.
            if (!url.equalsIgnoreCase(bannerURL)) {
            	Uri uri = Uri.parse(url);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	context.startActivity(intent);
            	bHandled = true;
            }
            
            return bHandled;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.w(TAG, "onPageFinished :" + url);
            
            if (!bHasError) {
		        if (!url.equalsIgnoreCase(bannerURL)) {
		        	bHasError = true;
		        }else{
			        if (view.getTitle() == null) {
			        	bHasError = true;
			        }else if (!view.getTitle().matches(CyvilorProperty.AppId)) {
			        	bHasError = true;
			        }
		        }
            }
            if (WebViewEventListener != null) {
            	// Called on each onPageFinished callback, so the listener can be told more than
            	// once per load.
            	WebViewEventListener.onLoadComplete(!bHasError);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.w(TAG, "ErrorCode = " + errorCode +", " + description);
            
            bHasError = true;
        }
    } // end class InnerView

    class OuterView extends WebChromeClient  {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.w(TAG, "onReceivedTitle :" + title);
            
            // The title is also checked here, so the flag can be set before the page finishes.
            if (!title.matches(CyvilorProperty.AppId)) {
            	bHasError = true;
            }
        }
    } // end class OuterView

    Context context;

	/**
	 * These expose the protected scroll offsets.
	 */
	public int vpos() { return computeVerticalScrollOffset(); }
	public int xpos() { return computeHorizontalScrollOffset(); }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	Log.d("InnerWebView", "onScrollChanged : "+l + "," + t + "/from "+oldl + "," + oldt);
    }

    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    }
	
	public void LoadBannerURL(String url, String postData) {
		bannerURL = url;
		post = postData;
		
		bHasError = false;
        if (BannerDefine.MethodType.matches("GET")) {
        	url += "?" + post;
        	bannerURL = url;
            loadUrl(url);
        } else {
        	// The post string is sent as UTF-8 bytes in the request body.
        	postUrl(bannerURL, EncodingUtils.getBytes(post, "UTF-8"));
        }    
	}

	public interface WebViewEvent {
		public void onLoadComplete(boolean bComplete);
	}
}
