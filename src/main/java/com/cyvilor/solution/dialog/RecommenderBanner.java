/*
 * Shows a borderless, fixed-layout dialog that holds two web views, a close button and a pair of
 * buttons. The constructor creates both web views, and the second one starts loading a GET address
 * right away. onCreate builds the view tree. Each time the window gains focus, ReDraw sizes the
 * web area to a fixed width-to-height ratio and then posts a main-thread task. That task sends the
 * text given to Show as POST data to the first web view and reloads the second. The left button
 * switches which web view sits at index 0 of _mainLayout, and the ResButton image records which
 * one is showing.
 */
package com.cyvilor.solution.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvilor.CyvilorProperty;

import org.apache.http.util.EncodingUtils;

/**
 * Acts as the click listener for its own ResButtons, so onClick tells them apart by object
 * identity.
 */
public class RecommenderBanner extends Dialog implements View.OnClickListener
{
	static	final String	Tag							= "RecommenderBanner";
	/**
	 * Static, so the Resource enum can resolve names through it; the last constructed banner's
	 * context replaces any earlier one.
	 */
	private static Context	_context					= null;
	private static Resources _resource					= null;
	
	public		interface	OnButtonClickListener
	{
		void				onClickPresent();			// The Button clicked.
		void				onClickCancel();			// The Button click for close.
	}
	
	/**
	 * Enum constants are created once, on first use of Resource. The two-argument ones look up
	 * strings through the static _resource at that point, so a RecommenderBanner must be
	 * constructed before Resource is first touched.
	 */
	enum		Resource
	{
		
		Msg(							"fb_message",				"추천인 목록"),						// The string in Message
		LeftButton(						"rb_left_button_name",		""),
		RightButton(					"rb_right_button_name",		""),
	
		Image_MainLayout(				"fb_main_layout"),
		Image_mainLayout(				"fb_top_layout"),
		Image_TitleLayout(				"rb_title_layout"),
		Image_LeftButton1(				"rb_left_button1"),
		Image_LeftButton2(				"rb_left_button2"),
		Image_RightButton(				"rb_right_button"),
		Image_CancelButton(				"rb_cancel_button"),
		;
		/**
		 * Holds either display text (Msg and the button labels) or a drawable resource name (the
		 * Image_ constants).
		 */
		private String			_sName						= null;
		
		public String			GetName()					{ return _sName;									 }
		public void				SetName( String sName )		{ Log.e(Tag, "SetName "); this._sName = sName;		 }
		
		Resource( String sName )
		{
			_sName = sName;
		}
		
		/**
		 * If no string resource with sKey exists in the app package, the given default is kept;
		 * for the button labels that default is empty.
		 */
		Resource( String sKey, String sDefault )
		{
			Log.e("CloseDialog", "SSSSSSSS " + sDefault);
			_sName = _GetString( sKey );
			if(_sName == null) 
			{
				_sName = sDefault;
			}
		}
		private String			_GetString( String key )
		{
			int nId = _GetResourceID( key, "string" );
			// getIdentifier returns 0 when nothing matches, so 0 maps to null rather than being
			// passed to getString.
			return (nId == 0) ? null : _resource.getString( nId );
		}
		private Drawable		GetImage()
		{
			// Looks up the drawable by the current name; returns null when the app has no drawable
			// of that name, and callers skip it then.
			int nId = _GetResourceID(_sName, "drawable");
			return (nId == 0) ? null : _resource.getDrawable(nId);
		}
		private int				_GetResourceID( String key, String type )
		{
			return _resource.getIdentifier(key, type, _context.getPackageName() );
		}
	}
	
	/**
	 * Width-to-height ratio applied to the web area in ReDraw in landscape; width = height ×
	 * ratio.
	 */
	final float			LandscapeRatio				= 2.9833333f;	// 가로         비율		(Large display)
	final float			PortraitRatio				= 2.5889328f;	// 세로         비율		(Large display)
	
	final int			_ButtonDpHeight				= 40;			// Button  Layout 세로길이	(Large display)
	final int			_TitleDpHeight				= 45;			// Title   Layout 세로길이	(Large display)
	
	final int			_CancelDpSize				= 30;			// Cancel Button 크기	(Large display)
	
	private Window			_window					= null;			// window
	private FrameLayout		_frameLayout			= null;			// Dialog Layout
	private LinearLayout	_rootLayout				= null;			// Dialog Layout
	private LinearLayout	_titleLayout			= null;			// Title Layout
	private LinearLayout	_mainLayout				= null;			// Popup Layout
	private LinearLayout	_buttonLayout			= null;			// Button Layout
	
	private WebView			_webView1				= null;			// Web Layout
	private WebView			_webView2				= null;			// Web Layout
	private ResButton		_cancelButton			= null;			// Cancel  Button
	private ResButton		_leftButton				= null;			// Left    Button
	private ResButton		_rightButton			= null;			// Right   Button
	
	private FrameLayout.LayoutParams	_frameParams			= new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_rootParams				= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_titleParams			= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_cancelParams			= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_mainParams				= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_button1Params			= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_button2Params			= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams	_webParams				= new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private final int		_orientation;						// _orientation
	private final float		_contextRatio;						// _context Ratio
	private final int		_defaultPadding;					// Default Padding Length.
	private final int		_buttonMargin;						// Margin Length of Button.
	private final int		_cancelSize;						// Cancel Button size.
	
	private OnButtonClickListener	_onButtonClickListener	= null;		// listener
	
	/**
	 * Once set by a load error it is never cleared, so every later ReDraw keeps the web area at
	 * zero height.
	 */
	private boolean			_IsWebError					= false;	// 웹 페이지 로드가 실패일 경우 방어
	/**
	 * Filled by Show and rewritten by the posted task in ReDraw; it must be non-null before the
	 * window first gains focus.
	 */
	String					_sPostData					= null;
	
	public RecommenderBanner( Context context)
	{
		super( context );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );			// [Window:Title] No Title bar.
		setCanceledOnTouchOutside( false );
		
		_context		= context;
		_resource		= _context.getResources();					// _resource.
		// Read once, so a rotation that keeps this dialog alive does not change the ratio, margin
		// or padding choice.
		_orientation	= _context.getResources().getConfiguration().orientation;
		
		_window = getWindow();										// window
		_window.setBackgroundDrawableResource(android.R.color.transparent);
		_window.getDecorView().setPadding(0, 0, 0, 0);
		
		// These dp-to-pixel conversions depend on screen density, so they need _context, which is
		// assigned just above.
		_defaultPadding = _GetDipToPixel( 10 );
		_cancelSize	= _GetDipToPixel( _CancelDpSize );
		
		if( _orientation == Configuration.ORIENTATION_LANDSCAPE )	// _orientation값 value가 2이면( = LANDSCAPE)
		{
			_contextRatio = LandscapeRatio;
			_buttonMargin = _GetDipToPixel( 5 );
		}
		else
		{
			_contextRatio = PortraitRatio;
			_buttonMargin = _GetDipToPixel( 5 );
		}
		
		// Runs before onCreate, so the web views already exist, and the second one is loading,
		// when the layout adds them.
		_CreateWebViews();					// WebView 생성
	}
	
	/**
	 * Closing and confirming both dismiss before notifying, so the listener runs with the dialog
	 * already closing.
	 */
	@Override
	public	void				onClick( View v )
	{
		if( v == _cancelButton )	// Cancel Button click
		{
			dismiss();	// dialog Close
			if(_onButtonClickListener != null) {	// _onButtonClickListener Null가 아니면
				_onButtonClickListener.onClickCancel();	// sending cancel message for _onButtonClickListener.
			}
		}
		
		else if( v == _rightButton )
		{
			dismiss();	// dialog Close
			if(_onButtonClickListener != null) {	// _onButtonClickListener Null가 아니면
				_onButtonClickListener.onClickPresent();	// sending present message for _onButtonClickListener
			}
		}
		
		else if( v == _leftButton )
		{
			// The left button's current image is the only record of which web view is shown;
			// SetImage changes it only when the new drawable exists, so without that drawable the
			// same branch runs again.
			if( _leftButton.GetResource() == Resource.Image_LeftButton1 )	// _leftButton resource is Image_LeftButton1.
			{ 
				_leftButton.SetImage(Resource.Image_LeftButton2);			// _leftButton resource is Image_LeftButton2.
				// Removing first and then inserting at index 0 keeps the web view above
				// _buttonLayout in the vertical _mainLayout.
				_mainLayout.removeView(_webView1);							// _mainLayout remove WebView
				_mainLayout.addView(_webView2, 0,	_webParams);			// _mainLayout add _webView2
				_webView2.refreshDrawableState();							// set draw
			}
			else
			{
				_leftButton.SetImage(Resource.Image_LeftButton1);			// _leftButton resource is Image_LeftButton1.
				_mainLayout.removeView(_webView2);							// _mainLayout remove Web
				_mainLayout.addView(_webView1, 0,	_webParams);			// _mainLayout add _webView1
			}
		}
	}
	
	public	void				SetButtonClickListener( OnButtonClickListener listener ) {
		_onButtonClickListener = listener; 		// listener
	}
	
	/**
	 * Converts dp to pixels with the display density, e.g. 10 dp at density 3.0 gives 30 px; zero
	 * and negative values come back unchanged.
	 */
	private int					_GetDipToPixel( int dip )					// DPI를 계산한 px 구하기
	{
		return (dip > 0) ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _context.getResources().getDisplayMetrics()) : dip;
	}
	
	private Rect				_GetScreenRect()
	{
		Rect rect = new Rect();
		// The visible frame leaves out system decorations such as the status bar.
		_window.getDecorView().getWindowVisibleDisplayFrame( rect );
		
		final int width		= getContext().getResources().getDisplayMetrics().widthPixels;
		final int height	= getContext().getResources().getDisplayMetrics().heightPixels;
		
		// When the visible frame does not end exactly at the display-metric size, the full display
		// size from (0,0) is used instead.
		if( width != rect.right || height != rect.bottom )
		{
			Log.d(Tag, "!!! This Devise has different Resolution system !!!");
			rect.left	=	0;
			rect.right	=	width;
			rect.top	=	0;
			rect.bottom	=	height;
		}
		return rect;
	}
	
	/**
	 * Builds "<URL2>?gameid=<AppId>&plat=<PlatformId>" from the static properties without
	 * URL-encoding them.
	 */
	public static String		GetURL2()
	{
		String sURL = CyvilorProperty.RecommenderBannerURL2;
		sURL+="?gameid="	+	CyvilorProperty.AppId;
		sURL+="&plat="		+	CyvilorProperty.PlatformId;
		return	sURL;
	}
	
	/**
	 * Use this rather than show(): ReDraw's posted task reads _sPostData and calls startsWith on
	 * it, which fails on null.
	 */
	public void					Show( String sPostData )
	{
		Log.e(Tag, "Show  ");
		_sPostData = sPostData;
		show();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private WebView				_NewWebView()
	{
		WebView webView = new WebView( _context );						// Create Web View
		
		webView.getSettings().setJavaScriptEnabled( true );			// JavaScript 활성화.
		// With overview mode, a wide viewport makes the page load zoomed out to fit the view's
		// width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(100);
		webView.setHorizontalScrollBarEnabled( false );
		webView.setVerticalScrollBarEnabled( false );
		return	webView;
	}
	
	private void				_CreateWebViews()
	{
		_webView2 	= _NewWebView();								// Set WebView
		// Starts loading during construction, before the dialog is shown; ReDraw loads it again on
		// each focus gain.
		_webView2.loadUrl( GetURL2() );								// Set WebView URL
		_webView1	= _NewWebView();								// Create Web View
		_webView1.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void		onReceivedTitle(WebView view, String title)
			{
				Log.v(Tag, "onReceivedTitle : " + title);
				super.onReceivedTitle(view, title);
			}
		});
		_webView1.setWebViewClient(new WebViewClient()
		{
			// One spinner per client; it is created here but attached to _frameLayout only when a
			// page starts, since _frameLayout exists only after onCreate.
			private ProgressBar _progressBar = new ProgressBar(_context, null, android.R.attr.progressBarStyleInverse);
			
			@Override
			public void		onPageStarted(WebView view, String url, Bitmap favicon)
			{
				Log.w(Tag, "!!!!!!!!!!!!!!!!!!!!!!  onPageStarted: " + url);
				super.onPageStarted(view, url, favicon);
				
				// Adds the spinner on the first page start only; later starts just make it visible
				// again.
				if( _progressBar.getParent() != _frameLayout )
				{
					Log.v(Tag, "!!!!!!!!!!!!!!!!!!!!!!  _frameLayout AddView ProgressBAr " );
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		            params.gravity = Gravity.CENTER;
		            _progressBar.setLayoutParams( params );
		            _frameLayout.addView( _progressBar );	
				}
				_progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void		onPageFinished(WebView view, String url)
			{
				Log.w(Tag, "!!!!!!!!!!!!!!!!!!!!!!  onPageFinished: " + url );
				super.onPageFinished(view, url);
				
				_progressBar.setVisibility( View.GONE );
				// Brings the first web view back into view after a load; onStart does the same
				// when the dialog is shown.
				_webView1.setVisibility( View.VISIBLE );
			}
			
			@Override
			public void		onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				Log.e(Tag, "!!!!!!!!!!!!!!!!!!!!!!  onReceivedError: " + description );
				// Collapses the first web view; see _SetWebviewError.
				_SetWebviewError();
				
				Log.w( Tag, String.format( "!**********ERROR*  Code: %d  Desc: %s  URL: %s", errorCode, description, failingUrl ) );
			}
		});
	}
	
	/**
	 * The enum constants are static, so the new texts reach every banner; buttons are updated only
	 * if onCreate has created them.
	 */
	public void					SetText( String sMsg, String sLeftButton, String sRightButton )
	{
		Resource.Msg.SetName(sMsg);
		Resource.LeftButton.SetName(sLeftButton);
		Resource.RightButton.SetName(sRightButton);
		
		if( _leftButton != null )  { _leftButton.setText( Resource.LeftButton.GetName() ); }
		if( _rightButton != null ) { _rightButton.setText( Resource.RightButton.GetName() ); }
	}
	
	private void				_SetPadding( int Left, int Top, int Right, int Bottom )
	{
		// Values are in dp; each side goes through _GetDipToPixel.
		_window.getDecorView().setPadding( _GetDipToPixel( Left ), _GetDipToPixel( Top ), _GetDipToPixel( Right ), _GetDipToPixel( Bottom ) );
	}
	
	/**
	 * Takes effect only when the orientation captured at construction is landscape; returns this
	 * for chaining.
	 */
	public	RecommenderBanner	SetPaddingLandscape( int Left, int Top, int Right, int Bottom )
	{
		if( _orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			_SetPadding( Left, Top, Right, Bottom );
		}
		return this;
	}
	
	public	RecommenderBanner	SetPaddingPortrait( int Left, int Top, int Right, int Bottom )
	{
		if( _orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			_SetPadding( Left, Top, Right, Bottom );
		}
		return this;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		Log.e(Tag, " onCreate");
		super.onCreate( savedInstanceState );
		
		// Only one of these two calls matches the stored orientation, e.g. in landscape the window
		// gets 40 dp left/right and 20 dp top/bottom.
		SetPaddingLandscape( 40, 20, 40, 20 );
		SetPaddingPortrait( 10, 20, 10, 20 );
		
		_frameLayout = new FrameLayout( _context );
		_frameParams.gravity = Gravity.CENTER;
		// _frameParams stays attached here; ReDraw later changes its height in place.
		setContentView( _frameLayout, _frameParams );
			
		_rootLayout = new LinearLayout( _context );
		_rootLayout.setOrientation( LinearLayout.VERTICAL );
		Log.e("AppCore", " _window.getDecorView().getHeight(); : " + _window.getDecorView().getHeight());
		_rootParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// _rootParams is shared and later gets its width from ReDraw.
		_frameLayout.addView(_rootLayout, _rootParams);
		
		_titleLayout = new LinearLayout( _context );
		_titleLayout.setGravity( Gravity.RIGHT );
		_titleParams.height = _GetDipToPixel( _TitleDpHeight );
		_rootLayout.addView( _titleLayout, _titleParams );
		
		// Sets the image only; this button starts with no text.
		_cancelButton = new ResButton( this, null, Resource.Image_CancelButton );
		_cancelParams.width		= LinearLayout.LayoutParams.MATCH_PARENT;
		_cancelParams.gravity	= Gravity.CENTER_VERTICAL;
		// Overrides the MATCH_PARENT width set two lines above, so the close button is a square of
		// _cancelSize.
		_cancelParams.width	= _cancelSize;
		_cancelParams.height	= _cancelSize;
		_titleLayout.addView( _cancelButton, _cancelParams );
		
		_mainLayout = new LinearLayout( _context );
		_mainLayout.setOrientation( LinearLayout.VERTICAL );
		// Replaces the field's initial params object, so only this one is attached to _mainLayout.
		_mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_mainParams.gravity = Gravity.CENTER_HORIZONTAL;
		_rootLayout.addView( _mainLayout, _mainParams );
	
		_webParams.gravity = Gravity.CENTER;
		_webParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		_webParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		// Both web views share _webParams, so any size change to it applies to both. The second
		// view stays attached until ReDraw's posted task removes it.
		_mainLayout.addView(_webView1, 0, _webParams);
		_mainLayout.addView(_webView2, 1, _webParams);
		
		_buttonLayout = new LinearLayout( _context );
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		buttonLayoutParams.gravity = Gravity.CENTER;
		_mainLayout.addView( _buttonLayout, buttonLayoutParams );
		
		_button1Params.gravity		= Gravity.CENTER;
		_button2Params.gravity		= Gravity.CENTER;
		// Equal weights split any spare row width evenly between the two buttons.
		_button1Params.weight		= 5.0f;
		_button2Params.weight		= 5.0f;
		_button1Params.height		= _GetDipToPixel(_ButtonDpHeight);
		_button2Params.height		= _GetDipToPixel(_ButtonDpHeight);
		
		_leftButton = new ResButton( this, null, Resource.Image_LeftButton1 );
		_rightButton = new ResButton( this, null, Resource.Image_RightButton );
		_buttonLayout.addView( _leftButton, _button1Params );
		_buttonLayout.addView( _rightButton, _button2Params );
		
		// Must run after the layouts and params above exist, since it sets their padding and
		// margins.
		_SetMargin();
	}
	
	/**
	 * Each time the dialog is shown, the first web view is restored if the left button was left on
	 * its second image.
	 */
	@Override
	protected void onStart()
	{
		Log.e(Tag, " onStart");
		_webView1.setVisibility(View.VISIBLE);
		if(_leftButton != null && _leftButton.GetResource() == Resource.Image_LeftButton2) {
			_leftButton.SetImage( Resource.Image_LeftButton1 );
			_mainLayout.removeView(_webView2);
			_mainLayout.addView(_webView1, 0, _webParams);
		}
	}
	
	private void				_SetMargin()	// default Margin
	{
		// Margins are written into the shared params objects already attached to the buttons, so
		// they apply on the next layout.
		_cancelParams.rightMargin	= _defaultPadding;
		_button1Params.leftMargin	= 0;
		_button1Params.rightMargin	= _buttonMargin;
		_button2Params.leftMargin	= _buttonMargin;
		_button2Params.rightMargin	= 0;
		// Bottom padding is half the default, e.g. 10 dp at density 3.0 is 30 px on three sides
		// and 15 px at the bottom.
		_mainLayout.setPadding(_defaultPadding, _defaultPadding, _defaultPadding, _defaultPadding/2);
		_buttonLayout.setPadding(0, _defaultPadding, 0, _defaultPadding);
	}
	
	private void				_SetWebviewError()
	{
		_IsWebError = true;
		// _webParams is the same object the second web view holds, so it also gets zero height.
		_webParams.height = 0;
		_webView1.setLayoutParams( _webParams );
	}
	
	/**
	 * Reads measured sizes, so it is useful only after a layout pass; onWindowFocusChanged calls
	 * it on each focus gain.
	 */
	public void					ReDraw()
	{
		Log.w(Tag, "Dialog Show Size = \n " +
				"Total("	+_rootLayout.getWidth()		+ "," + _rootLayout.getHeight()	+ ")  \n " +
				"Main("		+_mainLayout.getWidth()		+ "," + _mainLayout.getHeight()	+ ")  \n " +
				"Web("		+_webView1.getWidth()		+ "," + _webView1.getHeight()	+ ")  \n " +
				"Button("	+_buttonLayout.getWidth()	+ "," + _buttonLayout.getHeight()+ ") \n" );
		
		final Rect		rect = _GetScreenRect();															// Screen Size
		
		final int 		screenWidth				= rect.right - rect.left;								// Screen Width
		final int 		screenHeight			= rect.bottom - rect.top;								// Screen Hegith
		// Horizontal space lost to padding: the window's and _mainLayout's left plus right
		// padding.
		final int 		paddingWidth =	_window.getDecorView().getPaddingLeft() + _window.getDecorView().getPaddingRight() +
										_mainLayout.getPaddingLeft() + _mainLayout.getPaddingRight();	// Left Padding + Right Padding  + _mainLayout Padding Left + _mainLayout Padding Right;
		final int 		paddingHeight			= _window.getDecorView().getPaddingTop() + _window.getDecorView().getPaddingBottom();	// Top Padding + Bottom Padding;
		
		int 			bannertWidth			= screenWidth - paddingWidth;							// Web width
		// Root height minus web height is the fixed chrome (title row, button row, paddings),
		// which is taken from the available height.
		int 			bannerHeight 			= screenHeight - paddingHeight - (_rootLayout.getHeight() - _webView1.getHeight());	// Web height
		
		// Fits the largest box with the stored ratio inside the available space. Example: 1000×600
		// with ratio 2.5889328 gives height 1000/2.5889328 = 386.26, so 386, which fits under 600,
		// so the area becomes 1000×386.
		if( bannertWidth > bannerHeight )				// Width > Height
		{
			final int height				= (int) (bannertWidth / _contextRatio);
			
			// Example: 1800×500 in landscape gives 1800/2.9833333 = 603 > 500, so the width
			// shrinks to 500 × 2.9833333 = 1491.
			if( height > bannerHeight )
			{
				bannertWidth = (int) (bannerHeight * _contextRatio);
			}
			else
			{
				bannerHeight = height;
			}
		}
		else
		{
			// Tall case: derive the width from the height, then shrink the height instead if that
			// width does not fit.
			final int width = (int) (bannerHeight * _contextRatio);
			
			Log.v(	Tag, "bannertWidth < bannerHeight   2222222   width  " + width + "   bannertWidth : " + bannertWidth);
			
			if( width > bannertWidth )
			{
				bannerHeight = (int) (bannertWidth / _contextRatio);
			}
			else
			{
				bannertWidth = width;
			}
		}
		if( _IsWebError )
			bannerHeight = 0;
		
		_webParams.height 	= bannerHeight;
		_webParams.width 	= bannertWidth;
		Log.e(Tag, "Dialog bannertWidth = " + bannertWidth +"\n bannerHeight  =  " + bannerHeight);
		_webView1.setLayoutParams( _webParams );
		_webView2.setLayoutParams( _webParams );
		// Each button gets half the width minus one margin, e.g. 1000 px with a 15 px margin gives
		// 485 px, and the two margins fill the gap between them.
		_button1Params.width = (int) (bannertWidth * 0.5f - _buttonMargin);
		_button2Params.width = _button1Params.width;
		
		final int width = _mainLayout.getPaddingLeft() + bannertWidth + _mainLayout.getPaddingRight();
		_rootParams.width = width;
		// New frame height = current chrome height + the new web height; applied on the next
		// layout because the params object is already attached.
		_frameParams.height = _rootLayout.getHeight() - _webView1.getHeight() + bannerHeight;
		
		Drawable drawable;
		drawable = Resource.Image_MainLayout.GetImage();
		if( drawable != null )
		{
			_rootLayout.setBackgroundDrawable( drawable );
		}
		drawable = Resource.Image_TitleLayout.GetImage();
		if( drawable != null )
		{
			_titleLayout.setBackgroundDrawable( drawable );
		}
		
		_window.getDecorView().invalidate();
		
		// Runs after ReDraw returns, on a later main-loop turn, and repeats on every focus gain,
		// reloading both web views.
		Runnable run = new Runnable(){
			@Override
			public void run() {
				String sURL = CyvilorProperty.RecommenderBannerURL1;
					
				// Plain text such as "abc" becomes "gameid=<AppId>&plat=<PlatformId>&ext=abc"; the
				// result starts with "gameid", so later runs do not wrap it again.
				if( !_sPostData.startsWith( "gameid" )){
					_sPostData = "gameid=" + CyvilorProperty.AppId + "&plat=" + CyvilorProperty.PlatformId + "&ext=" + _sPostData;
				}

				Log.v(Tag, "Url : "+sURL + "\nsPostURL : "+ _sPostData );
				_webView1.postUrl( sURL,  EncodingUtils.getBytes( _sPostData, "BASE64" ));
				
				_webView2.loadUrl( GetURL2() );
				// The second web view stays attached only while the left button shows its second
				// image; otherwise only the first remains in _mainLayout.
				if( _leftButton.GetResource() != Resource.Image_LeftButton2 ) _mainLayout.removeView( _webView2 );
			}
		};
		 
		Handler handler = new Handler(Looper.getMainLooper());
		// Message.obtain with a Runnable sets it as the message callback, so the handler runs it
		// on the main thread.
		handler.sendMessage(Message.obtain(handler, run));
	}
	
	@Override
	public void					onWindowFocusChanged( boolean hasFocus )
	{
		Log.e(Tag, "onWindowFocusChanged");
		super.onWindowFocusChanged( hasFocus );
		
		if( hasFocus )
		{
			ReDraw();
		}
	}
	
	/**
	 * Inner class: it builds itself on the outer _context, and each click goes to the owning
	 * banner's onClick.
	 */
	class	ResButton	extends Button	// Button class
	{
		private				Drawable	_drawable	= null;		// image
		/**
		 * Resource whose drawable is currently shown; onClick and onStart read it as the toggle
		 * state.
		 */
		private				Resource	_image	= null;		// image resource
		
		private				RecommenderBanner	_banner		= null;
		
		/**
		 * Constructor.
		 * Set resource, Set listen, Set gravity, draw image and text
		 * @param banner	:	dialog receiving the clicks
		 * @param sText		:	button text
		 * @param image		:	Button image
		 */
		public ResButton(RecommenderBanner banner, String sText, Resource image)
		{
			super(_context);
			
			this._banner	= banner;
			this.setOnClickListener( this._banner );
			this.setGravity( Gravity.CENTER );
			SetImage( image );
			if( sText != null ){
				this.setText( sText );
			}
		}
		
		/**
		 * Method to get image Resource
		 * @return image
		 */
		public				Resource	GetResource()				{
			return this._image;
		}
		
		/**
		 * Method to set image
		 * @param image	:	new image resource
		 */
		public				void		SetImage( Resource image ){
			// If the drawable cannot be found, both the background and _image keep their previous
			// values; _drawable becomes null.
			this._drawable = image.GetImage();
			if( this._drawable != null ) {
				this._image = image;
				this.setBackgroundDrawable( this._drawable );
			}
		}
		
		/**
		 * Method to judge 'existing image resource'
		 * @return when exist image : true
		 */
		public				boolean		IsBackgroundImage()			{ return (this._drawable != null); }
	}
}
