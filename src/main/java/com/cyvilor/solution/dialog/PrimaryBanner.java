/*
 * Shows a web-loaded banner in a borderless dialog that is sized to the screen, with an optional
 * close button and a "don't show today" toggle. Show first reads the stored day-of-year; if the
 * banner is suppressed or no ad is available, it reports that through the callback instead of
 * opening. Opening runs onCreate, then Init, which builds the layout, starts the web load and
 * keeps the banner invisible until onLoadComplete reports the result. On dismissal a checked
 * toggle stores today's day, then the stored callback hears "closed" or "no ad".
 */
package com.cyvilor.solution.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvilor.CyvilorProperty;
import com.cyvilor.PrimaryBannerCallback;

import java.util.Calendar;

public class PrimaryBanner extends Dialog implements BannerWebView.WebViewEvent{
	
	static final String TAG = PrimaryBanner.class.getSimpleName();
	/**
	 * Static, so the context, resources, preferences and the no-show flag are shared by every
	 * instance.
	 */
	private static Context _context = null;
	private static Resources _resource = null;
	
	static final String keyFilename ="CyvilorAdvertiseProperty";
	static final String keyNoShowUntil = "NoShowUntil";
	static SharedPreferences mPrefs = null;
	static boolean bNoShowToday = false;

	int PrimaryBannerWidth;
	int PrimaryBannerHeight;
	int CloseButtonWidth;
	int CloseButtonHeight;
	int NoShowCheckWidth;
	int NoShowCheckHeight;
	
	NinePatchView bannerLayout;
	RelativeLayout.LayoutParams mPrimaryBannerParam;
	RelativeLayout outterLayout  = null;
	BannerWebView mBannerView = null;
	HideCallback  cb = null;
	private Window _window = null;
	public boolean bNoAd = false; 
	
	private PrimaryBannerCallback _BannerCallback = null;
	
	boolean bNoShowChecked = false;
	ImageButton checkbutton;
	int uncheckedResId;
	int checkedResId;
	/**
	 * Captured once at construction; Init sizes the banner from this value, not from the current
	 * configuration.
	 */
	private final int _orientation;
	
	public PrimaryBanner(Context applicationContext){
		super(applicationContext);
		Log.w(TAG,"PrimaryBanner construct");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		_context  = applicationContext;
		_resource = _context.getResources();
		_orientation = _context.getResources().getConfiguration().orientation;
		_window = getWindow();
		_window.setBackgroundDrawableResource(android.R.color.transparent);
		_window.getDecorView().setPadding(0, 0, 0, 0);
	}

	/**
	 * Suppression holds only when the stored day-of-year equals today's day-of-year, e.g. stored
	 * 45 and today 45 gives true.
	 */
	public void LoadProperty(){
		Log.d(TAG,"LoadProperty... ");
        
		if ( mPrefs == null )
	    {
			mPrefs = _context.getSharedPreferences(keyFilename, Context.MODE_PRIVATE );
	    }
		
		// Defaults to 0 when nothing is stored; DAY_OF_YEAR starts at 1, so a fresh install is
		// never suppressed.
		int until = mPrefs.getInt(keyNoShowUntil, 0);
		int today = Calendar.getInstance().get( Calendar.DAY_OF_YEAR );
		Log.d(TAG,"LoadProperty... today("+today+") until("+until+")");
		bNoShowToday = (today==until);
	}
	
	/**
	 * Needs mPrefs from an earlier LoadProperty call; it writes only when the flag is set, and
	 * commit saves synchronously.
	 */
	public void UpdateProperty(){
		if (bNoShowToday ){
			SharedPreferences.Editor editor = mPrefs.edit();
			int today = Calendar.getInstance().get( Calendar.DAY_OF_YEAR );
			editor.putInt(keyNoShowUntil, today);
			editor.commit();
		}
	}
	
	/**
	 * The callback is stored only when the dialog actually opens; otherwise it is called at once,
	 * with no-ad taking priority over no-more-today.
	 */
	public void Show(PrimaryBannerCallback cb){
		LoadProperty();
		if( bNoShowToday || bNoAd ){
			if (cb != null ){
				if(bNoAd) cb.onPrimaryBannerNoAd();
				else if(bNoShowToday) cb.onPrimaryBannerNoMoreToday();
				else cb.onPrimaryBannerClosed();
			}
		}else{
			SetBannerCallback(cb);
			this.show();
		}
	}
	
	/**
	 * Example: display 1080x1920 but visible frame 1080x1848 do not match, so the rect becomes
	 * 0,0,1080,1920.
	 */
	private Rect _GetScreenRect(){
		Rect outRect = new Rect();
		_window.getDecorView().getWindowVisibleDisplayFrame( outRect );
		
		final int width = getContext().getResources().getDisplayMetrics().widthPixels;
		final int height = getContext().getResources().getDisplayMetrics().heightPixels;
		
		// Fall back to the full display size when the visible frame does not match it
		if(	width != outRect.right || height != outRect.bottom) {
			outRect.left = 0;
			outRect.right = width;
			outRect.top = 0;
			outRect.bottom = height;
		} 
		return outRect;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG,"onCreate");
		Init(null);
	}
	
	public void Init(Activity activity){
		Log.i(TAG,"PrimaryBanner Init");
		bannerLayout = new NinePatchView( _context );
		
		
		Rect screenRect = _GetScreenRect(); 
		int ScreenWidth  = screenRect.width();
		int ScreenHeight = screenRect.height();

		// Landscape 1920x1080: width min(1620,1920)=1620, height 1080, side margins
		// (1920-1620)/2=150 each.
		if( _orientation == Configuration.ORIENTATION_LANDSCAPE ){
			Log.w(TAG,"ORIENTATION_LANDSCAPE" + ScreenWidth + "," +ScreenHeight);
			PrimaryBannerWidth  = Math.min( ScreenHeight*3/2 , ScreenWidth );
			PrimaryBannerHeight = ScreenHeight;
			mPrimaryBannerParam = new RelativeLayout.LayoutParams(PrimaryBannerWidth, PrimaryBannerHeight);
			mPrimaryBannerParam.leftMargin  = (ScreenWidth - PrimaryBannerWidth)/2;
			mPrimaryBannerParam.rightMargin = (ScreenWidth - PrimaryBannerWidth)/2;
			mPrimaryBannerParam.topMargin   = 0;
			mPrimaryBannerParam.bottomMargin  = 0;
			
		}else{					
			Log.w(TAG,"ORIENTATION_Portrait" + ScreenWidth + "," +ScreenHeight);
			// Portrait 1080x1920: height min(1620,1920)=1620, top and bottom margins 150 each.
			PrimaryBannerWidth  = ScreenWidth;
			PrimaryBannerHeight = Math.min( ScreenWidth*3/2 , ScreenHeight );
			mPrimaryBannerParam = new RelativeLayout.LayoutParams(PrimaryBannerWidth, PrimaryBannerHeight);
			mPrimaryBannerParam.leftMargin  = 0;
			mPrimaryBannerParam.rightMargin = 0;
			mPrimaryBannerParam.topMargin   = (ScreenHeight - PrimaryBannerHeight)/2;
			mPrimaryBannerParam.bottomMargin  = (ScreenHeight - PrimaryBannerHeight)/2;
		}
		
		// The close button is made square from the smaller side; for 1080x1620 that is
		// min(231,270)=231.
		CloseButtonWidth  = PrimaryBannerWidth*3/14;
		CloseButtonHeight = PrimaryBannerHeight*3/18;
		CloseButtonWidth = Math.min( CloseButtonWidth, CloseButtonHeight );
		CloseButtonHeight = CloseButtonWidth;
		
		// For 1080x1620 the toggle area is 720x270.
		NoShowCheckWidth = PrimaryBannerWidth*6/9;
		NoShowCheckHeight = PrimaryBannerHeight*1/6;
		
		bannerLayout.setLayoutParams( mPrimaryBannerParam );
		
		// Order matters: MakeBanner creates mBannerView, which LoadBanner then uses, and both
		// buttons attach to bannerLayout.
		MakeBanner();
		MakeCloseButton();
		
		LoadBanner();
		setContentView(bannerLayout, mPrimaryBannerParam);
		// Stays hidden until onLoadComplete(true) makes it visible.
		bannerLayout.setVisibility( View.INVISIBLE );
		
		setOnDismissListener( new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.w(TAG,"dismiss Primary Dialog");
				// Persisting happens only on dismissal, so toggling alone saves nothing.
				if( bNoShowChecked ){
					bNoShowToday = true;
					UpdateProperty();
				}				
				
				if(_BannerCallback != null ){
					if( bNoAd )
						_BannerCallback.onPrimaryBannerNoAd();
					else 
					_BannerCallback.onPrimaryBannerClosed();
				}
			}
		});
	}
	
	public void SetBannerCallback(PrimaryBannerCallback cb){
		_BannerCallback = cb;
	}
	
	private void MakeBanner(){

		mBannerView = new BannerWebView(_context, this);
		bannerLayout.SetCenterView(mBannerView);
		
	}
	
	/**
	 * Builds a query like "g=..&u=..&p=..&c=..&v=..&", with a trailing ampersand, from the shared
	 * properties.
	 */
	private void LoadBanner(){
		String content = "";
		
		String banner_url = CyvilorProperty.PrimaryBannerURL;
		
		content += makeParameter("g", CyvilorProperty.AppId);
		content += makeParameter("u", CyvilorProperty.cyvilorUUID);
		content += makeParameter("p", CyvilorProperty.PlatformId);
		content += makeParameter("c", CyvilorProperty.countryCode);
		content += makeParameter("v", CyvilorProperty.gameVersion);
		
		mBannerView.LoadBannerURL(banner_url, content);
	}
	
	/**
	 * Drawables are looked up by name at runtime; an id of 0 means the resource is absent, and
	 * that control is then left out.
	 */
	private void MakeCloseButton(){
		int closeButtonResId = 0;
		
		String pkgname = _context.getPackageName();
		closeButtonResId = _context.getResources().getIdentifier( "btn_close_right_up_x", "drawable" , pkgname);
		
		if( closeButtonResId != 0 ){
			ImageButton closebutton = new ImageButton( _context );
			
			closebutton.setBackgroundResource(closeButtonResId);
			bannerLayout.SetRightTopCloseButton(closebutton	, new NinePatchView.CloseButtonEvent() {				
				@Override
				public void onCloseButtonClick() {
					PrimaryBanner.this.dismiss();
				}
			}, CloseButtonWidth, CloseButtonHeight);
		}
		String lang = "";
		// countryCode must be non-null here; any code other than kr or jp falls back to the
		// English images.
		if( CyvilorProperty.countryCode.equalsIgnoreCase("kr") ) lang = "kor";
		else if( CyvilorProperty.countryCode.equalsIgnoreCase("jp") ) lang = "jpn";
		else lang = "eng";
			
		uncheckedResId =	_context.getResources().getIdentifier( "no_show_"+lang+"_unchecked" , "drawable", pkgname );
		checkedResId =	_context.getResources().getIdentifier( "no_show_"+lang+"_checked" , "drawable", pkgname );
		
		if( uncheckedResId != 0 && checkedResId != 0 ){
			checkbutton = new ImageButton( _context );
			checkbutton.setBackgroundResource( uncheckedResId );
			bannerLayout.SetRightBottomCheckNoShow( checkbutton,	new NinePatchView.CheckNoShowEvent () {
				@Override
				public void onNoShowEventClick() {
					// The image shown is swapped before the flag flips, so it reflects the new
					// state.
					if(bNoShowChecked ){
						checkbutton.setBackgroundResource( uncheckedResId  );
					}
					else {
						checkbutton.setBackgroundResource( checkedResId  );
					}
					bNoShowChecked = !bNoShowChecked;
				}
			}, NoShowCheckWidth, NoShowCheckHeight );
		}
	}
	
	/**
	 * Returns "key=value&", e.g. ("g","7") gives "g=7&".
	 */
	private String makeParameter(String key, String value ){
		return String.format("%s=%s&", key,value );
	}

	interface HideCallback{
		void CallBack();
	}

	@Override
	public void onLoadComplete(boolean bSuccess) {
		// On failure the dialog is dismissed and bNoAd is set, so later Show calls report no ad
		// without opening.
		if(bSuccess){
			bannerLayout.setVisibility(View.VISIBLE);
		}else{
			Log.e(TAG, "onLoadComplete = "+bSuccess);
			this.dismiss();
			bNoAd = true;

		}
	}
}
