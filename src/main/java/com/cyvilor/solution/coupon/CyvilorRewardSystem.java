/*
 * Shows a full-screen reward web page on top of the host Activity and asks two HTTP endpoints
 * whether an event is enabled and whether a coupon is issued, all through static state. onCreate
 * must run first: it stores the Activity and builds a hidden layout with a title strip (title
 * image and close button) above a WebView. ShowRewardView loads the reward page from Bundle
 * fields. The flow ends when the page navigates to a URL starting with "result", when the close
 * button is tapped, or when Back is pressed; each hides the layout and reports through the
 * callback from the latest ShowRewardView call. The two Request methods each send a GET on a new
 * thread and report true only when the JSON "return" field is Y, ignoring case.
 */
package com.cyvilor.solution.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CyvilorRewardSystem
{
	private static final String TAG = CyvilorRewardSystem.class.getSimpleName();
	/**
	 * Starts true, so test URLs are used until SetRealMode is called; it is read each time a URL
	 * is built, so switching affects only later calls.
	 */
	static boolean bTest = true;
	static boolean bLog = true;
	
	private static String RewardViewTestURL = "http://coupon.rewards.example/link-test/coupon.aspx";
	private static String RewardViewURL = "http://coupon.rewards.example/link/coupon.aspx"; 
	private static String EventEnableTestURL = "http://coupon.rewards.example/link-test/event_rel.aspx";
	private static String EventEnableURL = "http://coupon.rewards.example/link/event_rel.aspx";	
	private static String RequestCouponTestURL = "http://coupon.rewards.example/link-test/coupon_con.aspx";
	private static String RequestCouponURL = "http://coupon.rewards.example/link/coupon_con.aspx";

	/**
	 * Set by onCreate; ShowRewardView, HideRewardView and onBackKeyDown dereference the views
	 * built from it, so they throw NullPointerException if onCreate has not run.
	 */
	private static Context mContext = null;

	private static WebView selectWebview = null;

	private static ImageButton closeButton = null;
	private static ImageView titleBar = null;
	private static LinearLayout fullView = null;
	private static FrameLayout titleArea = null;


	private static Activity mActivity = null;

	/**
	 * Replaced on every ShowRewardView call and never cleared after a result, so the close button
	 * fires it again on each tap.
	 */
	private static BooleanStringCallback mRewardCallback = null;

	public static void SetTestMode() {
		bTest = true;
	}
	public static void SetRealMode() {
		bTest = false;
	}
	public static void SetEnableLog() {
		bLog = true;
	}
	public static void SetDiableLog() {
		bLog = false;
	}

	static public void onCreate( Activity ctx )
	{
		mContext = ctx;
		mActivity = ctx;
		makeUI();
	}

	/**
	 * Handles only the Back key; returning true tells the caller the key was consumed and the
	 * Activity should skip its own Back handling.
	 */
	static public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return ( keyCode == KeyEvent.KEYCODE_BACK )?onBackKeyDown():false;
	}

	/**
	 * isShown is true only while fullView and all its ancestors are visible, so Back closes the
	 * reward view only while it is on screen; it reports (false, null), the same as the close
	 * button.
	 */
	public static boolean onBackKeyDown() {
		if( fullView.isShown() ) {
			HideRewardView();
			if (mRewardCallback != null) mRewardCallback.onResult(false, null);
			return true;
		}
		else return false;
	}

	/**
	 * addContentView overlays the layout on the Activity's existing content; the final
	 * HideRewardView call makes it start invisible until ShowRewardView.
	 */
	private static void makeUI()
	{		
        fullView = new LinearLayout( mContext );
        fullView.setBackgroundColor( Color.rgb(182, 182, 182) );

	    fullView.setOrientation(LinearLayout.VERTICAL);
        fullView.setPadding(1, 1, 1, 1);
        LinearLayout.LayoutParams fullViewParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mActivity.addContentView(fullView, fullViewParams);        
		

		titleArea = new FrameLayout( mContext );		
		titleArea.setBackgroundDrawable( getDrawableResource("reward/title_bg.png") );
		LinearLayout.LayoutParams titleAreaParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fullView.addView( titleArea , titleAreaParams );
		
		titleBar = new ImageView( mContext );		
		titleBar.setImageBitmap(getBitmapResource("reward/tit.png"));
		titleBar.setScaleType(ImageView.ScaleType.FIT_CENTER);		
		FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);		
		titleBarParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		titleBarParams.leftMargin = 10;
		titleArea.addView( titleBar, titleBarParams );
		
		closeButton = new ImageButton(mContext);
		closeButton.setImageBitmap(getBitmapResource("reward/x.png"));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bLog) Log.i(TAG, "closeButton clicked");
				HideRewardView();
				if (mRewardCallback != null) mRewardCallback.onResult(false, null);
			}
		});		
		FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		closeButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		titleArea.addView( closeButton, closeButtonParams );		
		
		selectWebview = new WebView(mContext);
		WebSettings ws = selectWebview.getSettings(); 

		ws.setCacheMode(WebSettings.LOAD_DEFAULT); 
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);

		selectWebview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading( WebView view , String url )
			{
				if (bLog) { Log.i(TAG, "URL : " + url); }
				boolean returnValue = false;
				// The page reports its outcome by navigating to a "result..." URL carrying the coupon id
				if (url.startsWith("result")) {
					// For example, "result?coupon=A1" gives onResult(true, "A1"), while a plain
					// "result" has no coupon parameter and gives onResult(false, null); returning
					// true stops the WebView from loading the result URL.
					Uri resultUri = Uri.parse(url);
					final String couponId = resultUri.getQueryParameter("coupon");		
					if (bLog) { Log.i(TAG, "couponId="+couponId); }
					HideRewardView();
					if (mRewardCallback != null) {
						if (couponId != null) {
							mRewardCallback.onResult(true, couponId);					
						} else { 
							mRewardCallback.onResult(false, null);
						}
					}
					returnValue = true;
				}
				// Any URL that does not start with "result" returns false, so the WebView loads it
				// normally.
				return returnValue;
			}
		});

		selectWebview.setWebChromeClient(new WebChromeClient()
		{
		});
		
		// fullViewParams is reused here; with FILL_PARENT height in the vertical layout, the
		// WebView takes the space below the title strip.
		fullView.addView(selectWebview, fullViewParams);
		
		// This listener gets keys only while fullView holds focus, which ShowRewardView requests
		// after loading the page.
		fullView.setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return onKeyDown(keyCode, event);
			}
			});
		HideRewardView();
	}
	
	/**
	 * A null path gives a null Drawable; otherwise the bitmap from getBitmapResource is wrapped as
	 * it is.
	 */
	static private Drawable  getDrawableResource(String resourceURI) {
		Drawable d  = null;
		if (resourceURI != null) {
			d = new BitmapDrawable(null, getBitmapResource(resourceURI) );
		}
		return d;
	}
	
	static private Bitmap getBitmapResource(String resourceURI) {
		Bitmap bmp = null;
		if (resourceURI != null) {
			bmp = loadImage(resourceURI);
		}
		return bmp;
	}

	/**
	 * Looks up a class-path resource through the Activity's class, so "reward/x.png" becomes
	 * "/assets/reward/x.png"; the stream is closed before the result is checked, and close errors
	 * are ignored.
	 */
	static private Bitmap loadImage(String fileName) {
		String finalName = "/assets/" + fileName;
	    InputStream stream = mContext.getClass().getResourceAsStream(finalName);
	    Bitmap bitmap = BitmapFactory.decodeStream(stream);
	    try { if (stream != null) stream.close(); } catch (IOException e) { }
	    if (bitmap == null) {
	    	if (bLog) Log.i(TAG, "loadImage failed fileName: "+finalName);
	    }
	    return bitmap;
	}

	// 리워드 보상화면 Show처리
	static public void ShowRewardView( final Bundle arg, final BooleanStringCallback cb)
	{	
		if (bLog) { Log.i(TAG , "ShowRewardView called"); }	

		// The callback is stored before the visibility check, so a call made while the view is
		// already shown still replaces the callback that will receive the result.
		mRewardCallback = cb;
		// The check runs on the calling thread, while showing happens later in the runnable posted
		// to the UI thread.
		if (!fullView.isShown() ) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					if (bLog) Log.d(TAG, "Show Start");
					if( selectWebview != null ) selectWebview.setVisibility(View.VISIBLE);
					if( closeButton != null ) closeButton.setVisibility(View.VISIBLE);
					if( titleBar != null ) titleBar.setVisibility(View.VISIBLE);
					if( fullView != null ) fullView.setVisibility(View.VISIBLE);
					if( titleArea != null ) titleArea.setVisibility(View.VISIBLE);

					String gameid = arg.getString("gameid");
					String user = arg.getString("user");
					String type = arg.getString("type");
					String plat = arg.getString("plat");
					String country = arg.getString("country");

					// For example, gameid "g1" and user "u 1" give
					// "...coupon.aspx?gameid=g1&user=u%201&type=..."; each value is encoded with
					// Uri.encode.
					String destURL = (bTest?RewardViewTestURL:RewardViewURL) + "?gameid="+Uri.encode(gameid)+"&user="+Uri.encode(user)+"&type="+Uri.encode(type)+"&plat="+Uri.encode(plat)+"&country="+Uri.encode(country);

					if (bLog) Log.d(TAG, "Show URL : " + destURL );
					// Clearing the cache, disk files included, makes each show fetch the page
					// again instead of reusing a cached copy.
					selectWebview.clearCache(true);
					selectWebview.loadUrl(destURL);

					fullView.requestLayout();
					fullView.getRootView().postInvalidate();

					// Bringing the view to the front keeps it above the Activity content it
					// overlays, and focus lets its key listener receive Back.
					fullView.bringToFront();
					fullView.requestFocus();
					fullView.invalidate();  
					if (bLog) Log.d(TAG, "Show End");
				}			
			});
		} else {
			if (bLog) Log.i(TAG, "ShowRewardView already called" );
		}
	}

	// 리워드 보상화면 Hide처리
	private static void HideRewardView()
	{
		if (bLog) Log.i(TAG , "HideRewardView called");
		// This compares getVisibility rather than isShown, so the outcome depends only on
		// fullView's own flag; the change itself is posted to the UI thread.
		if (fullView.getVisibility() == View.VISIBLE) {
			mActivity.runOnUiThread(new Runnable() {
				@Override					
				public void run() {
					if( selectWebview != null ) selectWebview.setVisibility(View.INVISIBLE);
					if( closeButton != null ) closeButton.setVisibility(View.INVISIBLE);
					if( titleBar != null ) titleBar.setVisibility(View.INVISIBLE);
					if( fullView != null ) fullView.setVisibility(View.INVISIBLE);					
					if( titleArea != null ) titleArea.setVisibility(View.INVISIBLE);					
				}
			});
		} else {
			if (bLog) Log.i(TAG, "HideRewardView already called." );
		}
	}

	// 대기 이벤트 여부 요청하기
	static public void RequestEventEnable(final Bundle arg, final BooleanStringCallback cb)
	{
		// Each call starts its own thread, and cb runs on that worker thread, so a caller that
		// updates views from it must switch to the UI thread itself.
		Thread work = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = bTest?EventEnableTestURL:EventEnableURL;
			BasicHttpParams httpParams = new BasicHttpParams();
				// Every Bundle key is sent as a query parameter in keySet order, and each one
				// leaves a trailing "&"; for example, gameid=g1 and user=u1 give
				// "...event_rel.aspx?gameid=g1&user=u1&".
				Set<String> keys = arg.keySet();
				url += "?";
				for(String key : keys) {
					String value = arg.getString(key);
					httpParams.setParameter( key , value );
					if (bLog) { Log.v(TAG, key+"="+value); }
					url += key+"="+Uri.encode(value)+"&";
				}
				if (bLog) { Log.v(TAG, httpParams.toString()); }
			HttpGet get = new HttpGet( url );

				try{
					HttpClient client = new DefaultHttpClient();
					HttpResponse responseGET = client.execute(get);
					HttpEntity resEntity = responseGET.getEntity();
					if(resEntity != null){
						String response = EntityUtils.toString(resEntity);						
						if (bLog) { Log.v(TAG, response); }
						JSONObject json = new JSONObject(response);
						String returnValue = json.getString("return");
						// Only "Y" or "y" counts as success, and the literal return string is
						// passed back. A missing entity, a network error, a JSON parse error or a
						// missing "return" field all end in cb.onResult(false, null).
						if (returnValue.equalsIgnoreCase("Y")) {
							cb.onResult(true, returnValue);
							return;
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
				cb.onResult(false, null);
			}
		});
		work.start();
	}

	// 보상 배정받기
	static public void RequestCouponIssued(final Bundle arg, final BooleanStringCallback cb)
	{
		// Follows the same request and response steps as RequestEventEnable but uses the coupon
		// endpoint; on success the value passed to cb is the "return" string, not a coupon id.
		Thread work = new Thread(new Runnable() {

			@Override
			public void run() {
					String destURL = bTest?RequestCouponTestURL:RequestCouponURL;

					BasicHttpParams httpParams = new BasicHttpParams();
				Set<String> keys = arg.keySet();
				destURL += "?";
				for(String key : keys) {
					String value = arg.getString(key);
					httpParams.setParameter( key , value );
						if (bLog) { Log.v(TAG, key+"="+value); }
						destURL += key+"="+Uri.encode(value)+"&";
					}

				HttpGet get = new HttpGet( destURL );
					if (bLog) { Log.v(TAG, destURL); }
				try{
					HttpClient client = new DefaultHttpClient();
					HttpResponse responseGET = client.execute(get);
					HttpEntity resEntity = responseGET.getEntity();
					if(resEntity != null){
						String response = EntityUtils.toString(resEntity);						
						if (bLog) { Log.v(TAG, response); }
						JSONObject json = new JSONObject(response);
						String returnValue = json.getString("return");
						if (returnValue.equalsIgnoreCase("Y")) {
							cb.onResult(true, returnValue);
							return;
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
				// Reached when the response is anything other than Y or an exception was caught,
				// so cb is called exactly once per request.
				cb.onResult(false, null);
			}
		});
		work.start();
	}

	/**
	 * The value is the coupon id or the "return" string on success, and null on every failure or
	 * dismissal.
	 */
	public interface BooleanStringCallback {
		void onResult(boolean isSuccess, String value);
	}

}
