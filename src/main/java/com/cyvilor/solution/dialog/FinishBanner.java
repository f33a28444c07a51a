/*
 * Shows an exit-confirmation dialog: a banner page loaded from the web, a message, a cancel button
 * and two action buttons. The user's choice is reported through a FinishBannerCallback. The
 * constructor stores the context and resources in static fields, picks sizes by orientation and
 * starts loading the banner page. onCreate builds the view tree when the dialog is first shown.
 * ReDraw then sizes the web view to a fixed aspect ratio each time the window gains focus, because
 * it needs heights measured after layout. Texts and image names live in the Resource enum, whose
 * values are static and so shared by every banner instance.
 */
package com.cyvilor.solution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvilor.CyvilorProperty;
import com.cyvilor.FinishBannerCallback;

/// 게임 종료시에 광고가 나오는 배너
/// 배너 이미지는 동적으로 다운로드 된다.
 public class FinishBanner extends Dialog implements View.OnClickListener {

	static final String Tag = "FinishBanner";
	
	// 리소스 정보들
	private static Context		_context = null;
	/**
	 * Together with _context, this is static so the Resource enum can look up resources. Each new
	 * banner replaces both, so the enum must not be touched before a FinishBanner constructor has
	 * set them.
	 */
	private static Resources	_resource = null;
	/**
	 * Width-to-height ratios that ReDraw keeps for the web view; the constructor copies one of
	 * them into _contextRatio according to orientation.
	 */
	final float LandscapeRatio = 2.594203f;
	final float PortraitRatio = 2.5889328f;

	
	/**
	 * Once a web error or a title mismatch sets this, ReDraw always collapses this banner's web
	 * view to height 0.
	 */
	private boolean		_IsWebError = false;			// 웹에러가 나면 해당 높이값을 0으로 한다.(웹페이지를 읽을수 없어서 크기가 0)
	
	final int _CancelDpSize = 50;								// 취소버튼의 dip사이즈
	private Window _window = null;
	private FrameLayout _frameLayout = null;
	private LinearLayout _rootLayout = null;					//	전체 컨트롤러
	private LinearLayout _mainLayout = null;
	private LinearLayout _topLayout = null;						// 웹뷰와 메시지
	private LinearLayout _buttonLayout = null;
	private WebView		_webView = null;
	private TextView	_msgTextView = null;
        private ResButton _cancelButton = null;
        private ResButton	_leftButton = null;
        private ResButton	_rightButton = null;
	/**
	 * These params objects are kept as fields so ReDraw can change their sizes after onCreate has
	 * attached them to views.
	 */
	private LinearLayout.LayoutParams _rootParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _mainParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _topParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _cancelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _msgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams _webParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	final private int _orientation;				//	화면 모양
	final private int _defaultPadding;			//	패딩값
	final private int _cancelSize;				// 취소 버튼 사이즈값 

	final private float _contextRatio;			// 전체 레이아웃비율
	final private int _buttonMargin;			// 좌/우측 버튼간의 마진 사이즈

	private FinishBannerCallback		_onButtonClickListener = null;
	private CustomWebClient		_webClient = new CustomWebClient();

	

	/**
	 * Holds the dialog's texts and image resource names. Each constant's _sName is either a text
	 * to show or a drawable name that GetImage looks up. Because enum constants are static,
	 * SetName changes the value for every FinishBanner in the process.
	 */
	enum Resource {
		Msg ( "fb_message", "게임을 종료하시겠습니까?"),
		LeftButton ( "fb_left_button_name", "추천게임 보기"),
		RightButton ( "fb_right_button_name", "종료하기"),
		Image_LeftButton ( "fb_left_button"),
		Image_RightButton ( "fb_right_button"),
		Image_CancelButton ( "fb_cancel_button1"),		// 1 은 landscape  2는 portrait
		Image_TopLayout ( "fb_top_layout"),
		Image_MainLayout( "fb_main_layout");
		
		private String _sName = null;
		
		public String GetName() {
			return _sName;
		}
		public void SetName(String sName){
			Log.e("Hi","SetName ");
			_sName = sName;
		}
		
		Resource(String sName){
			_sName = sName;
		}
		/**
		 * Runs once, when the enum is first used. The string resource named by sKey wins,
		 * otherwise sDefault is kept. It reads the static _resource, so the first use must come
		 * after a constructor has set it, as the constructor's SetName call does.
		 */
		Resource(String sKey, String sDefault){
			Log.e("CloseDialog","SSSSSSSS " + sDefault);
			
			_sName = _GetString(sKey);
			if ( _sName == null ){
				_sName = sDefault;
			}
		}
		
		private String _GetString(String key){
			// getIdentifier returns 0 when the app package has no resource of that name and type;
			// 0 becomes null here so callers fall back to a default.
			int id = _GetResourceID(key, "string");
			return id == 0 ? null : _resource.getString(id);
		}		
		
		private Drawable GetImage(){
			int id = _GetResourceID(_sName, "drawable");
			return id == 0 ? null : _resource.getDrawable(id);
		}
		
		private int _GetResourceID(String key, String type)	{
			return _resource.getIdentifier(key, type, _context.getPackageName());
		}
		
		
	};
		

	/**
	 * Only sets up state and starts the banner download; the views are built later in onCreate.
	 * Loading starts here, so the page may already have loaded or failed by the time the dialog is
	 * shown.
	 */
	public FinishBanner(Context context) {
		super(context);
		Log.w(Tag, "FinishBanner");


		//	제목 타이틀 제거
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		 
		_context = context;
		_resource = context.getResources();

		// Orientation is read once into a final field, and every layout choice in onCreate and
		// ReDraw uses this stored value.
		_orientation = _context.getResources().getConfiguration().orientation;

		_window = getWindow();
		_window.setBackgroundDrawableResource(android.R.color.transparent);					// 다이얼로그 배경을 트랜스페어런트 시킨다.
		_window.getDecorView().setPadding(0, 0, 0, 0);	// 화면 경계 없애기

		_defaultPadding = _GetDipToPixel(10);
		_cancelSize = _GetDipToPixel(_CancelDpSize);
		
		if (_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			_contextRatio = LandscapeRatio;
			_buttonMargin = _GetDipToPixel(10);	
			
			// The cancel image name depends on orientation, so it is written to the shared enum
			// constant each time a banner is built.
			Resource.Image_CancelButton.SetName("fb_cancel_button1");
		}	
		else {
			_contextRatio = PortraitRatio;
			_buttonMargin = _GetDipToPixel(5);

			Resource.Image_CancelButton.SetName("fb_cancel_button2");
		}
		
		
		_webView = new WebView(_context); 
		_webView.loadUrl(GetURL());
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setUseWideViewPort(true);
		_webView.getSettings().setLoadWithOverviewMode(true);
		_webView.setInitialScale(100);
		_webView.setHorizontalScrollBarEnabled(false);
		_webView.setVerticalScrollBarEnabled(false); 
		_webView.setWebViewClient(_webClient);
		// String.matches treats AppId as a regular expression that must match the whole title; any
		// other title collapses the web view through _SetWebviewError.
		_webView.setWebChromeClient(new WebChromeClient(){
			public void onReceivedTitle(WebView view, String title){
				Log.v(Tag, "onReceivedTitle : " + title);
				if ( title.matches(CyvilorProperty.AppId) == false ){
					_SetWebviewError();
				}				
			}
		});			
	}
	
	/**
	 * Cancel and the right button dismiss before calling back, so the listener runs with the
	 * dialog closed. The left button opens the other-apps page in an external viewer and leaves
	 * the dialog open. A null listener only skips the callback.
	 */
	public void onClick(View v) {
		if ( v == _cancelButton ){			//	취소버튼
			this.dismiss();
			if ( _onButtonClickListener != null ){
				_onButtonClickListener.onFinishBannerCancel();	
			}
		}
		else if ( v == _rightButton ){		//	오른쪽 버튼
			this.dismiss();
			if ( _onButtonClickListener != null ){
				_onButtonClickListener.onFinishBannerExit();	
			}
		}
		else if ( v == _leftButton ){		//	좌측 버튼
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GetURLOtherApps()));
			_context.startActivity(intent);
		}
		
	}
	
	public void SetButtonClickListener(FinishBannerCallback listener) {
		_onButtonClickListener = listener;
	}
	
	/**
	 * Multiplies by the display density and truncates: at density 1.5, 10 dp gives 15 px and 5 dp
	 * gives 7 px. Zero or negative values are returned unchanged.
	 */
	private int _GetDipToPixel(int dp) {
		if( dp > 0 ){
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, _context.getResources().getDisplayMetrics());
		}
		return dp;
	}
	
	/**
	 * 현재 스크린의 영역값을 구한다. 간혹 레졸루션에 따라서 글자영역은 빼고 구해지는를 고려한듯 합니다.
	 */
	private Rect _GetScreenRect() {
		Rect rect = new Rect();
		// Starts from the visible frame of the decor view. Only right and bottom are compared with
		// the display size, and if either differs the whole display rectangle is used instead.
		_window.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		int dispalyWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int dispalyHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		if ( (dispalyWidth != rect.right) || (dispalyHeight != rect.bottom)){
			Log.d(Tag, "!!! This Devise has different Resolution system !!!");
			rect.left = 0;
			rect.right = dispalyWidth;
			rect.top = 0;
			rect.bottom = dispalyHeight;
		}
		
		return rect;
	}
	

	/**
	 * Query values are appended without encoding, so CyvilorProperty values must already be
	 * URL-safe.
	 */
	public static String GetURL(){
		String sURL = CyvilorProperty.FinishBannerURL;
		sURL += "?g=" + CyvilorProperty.AppId;
		sURL += "&&v=" + CyvilorProperty.gameVersion;
		sURL += "&u=" + CyvilorProperty.cyvilorUUID;
		sURL += "&p=" + CyvilorProperty.PlatformId;
		sURL += "&c=" + CyvilorProperty.countryCode;
		
		Log.v(Tag, "GetURL :  " + sURL);
		return sURL;		
	}
	
	/**
	 * Builds the page opened by the left button, with the same identifying query values as GetURL.
	 */
	public static String GetURLOtherApps(){
		String sURL = "http://mobile.company.example/mlist/list.asp";
		
		sURL += "?g=" + CyvilorProperty.AppId;
		sURL += "&v=" + CyvilorProperty.gameVersion;
		sURL += "&u=" + CyvilorProperty.cyvilorUUID;
		sURL += "&p=" + CyvilorProperty.PlatformId;
		sURL += "&c=" + CyvilorProperty.countryCode;

		Log.v(Tag, "GetURLOtherApps :  " + sURL);
		return sURL;		
	}
	
		
	/**
	 * These texts replace the enum values after this(context) has initialized them, and onCreate
	 * reads them when it builds the views.
	 */
	public FinishBanner ( Context context, String sMsg, String sLeftButton, String sRightButton ){
		this(context);
		
		Resource.Msg.SetName(sMsg);
		Resource.LeftButton.SetName(sLeftButton);
		Resource.RightButton.SetName(sRightButton);
		
	}
	
	/**
	 * Before onCreate the view fields are still null, so only the shared names change and onCreate
	 * picks them up later; after onCreate the visible texts are updated too.
	 */
	public void  SetText  ( String sMsg, String sLeftButton, String sRightButton ){
		
		Resource.Msg.SetName(sMsg);
		Resource.LeftButton.SetName(sLeftButton);
		Resource.RightButton.SetName(sRightButton);
		
		if (_leftButton != null ) _leftButton.setText(Resource.LeftButton.GetName());
		if (_rightButton != null ) _rightButton.setText(Resource.RightButton.GetName());
		if (_msgTextView != null ) _msgTextView.setText(Resource.Msg.GetName());

	}
	
	/**
	 * Sets the listener before show so it is in place when the buttons first appear; on the first
	 * call, show runs onCreate.
	 */
	public void Show(FinishBannerCallback cb) {
		SetButtonClickListener(cb);
		super.show();
		return;
	}
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the view tree once: a frame, a root, then a main layout holding the top area (web
		// view and message) and the button row. The cancel button sits beside or above main
		// depending on orientation. Sizes set here are placeholders that ReDraw replaces.
		super.onCreate(savedInstanceState);
		Log.w(Tag, "onCreate");

		// 패딩값을 설정 ( 액티비티 창에서의 좌/상/우/하 공간 )
		SetPaddingLandscape(25, 20, 25, 20);
		SetPaddingPortrait(10, 20, 10, 20);

		_frameLayout = new FrameLayout(_context);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		this.setContentView(_frameLayout, frameParams);

		_rootLayout = new LinearLayout(_context);
		_frameLayout.addView(_rootLayout, _rootParams);


		_mainLayout = new LinearLayout(_context);
		_mainLayout.setId(0xFFFF);
		_mainLayout.setOrientation(LinearLayout.VERTICAL);
		_cancelButton = new ResButton(this, null, Resource.Image_CancelButton);
		_cancelButton.setId(0xFFFE);
		_cancelParams.width = _cancelSize;
		_cancelParams.height = _cancelSize;
		_mainParam.gravity = Gravity.CENTER;

		// In landscape the cancel button goes to the right of main with top-left gravity, and
		// ReDraw gives main a left margin of one cancel size to balance it. In portrait the button
		// goes above main, aligned right.
		if (_orientation == Configuration.ORIENTATION_LANDSCAPE) {
			_rootLayout.setOrientation(LinearLayout.HORIZONTAL);                                                  
			_cancelParams.gravity = Gravity.LEFT | Gravity.TOP;
			_rootLayout.addView(_mainLayout, _mainParam);
			_rootLayout.addView(_cancelButton, 1, _cancelParams);

		} else {
			_rootLayout.setOrientation(LinearLayout.VERTICAL);
			_cancelParams.gravity = Gravity.RIGHT;
			_rootLayout.addView(_cancelButton, _cancelParams);
			_rootLayout.addView(_mainLayout, _mainParam);

		}

		// top layout
		_topLayout = new LinearLayout(_context);
		_topLayout.setOrientation(LinearLayout.VERTICAL);
		// A fresh params object replaces the field's initial one; ReDraw later sets its height
		// when a top background image exists.
		_topParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		_topParams.gravity = Gravity.CENTER;
		_mainLayout.addView(_topLayout, _topParams);

		// 웹뷰 ( 초기 크기는 1x1, 실제 크기는 ReDraw에서 설정된다 )
		_webParams.gravity = Gravity.CENTER;
		_webParams.width = 1;
		_webParams.height = 1;
		_topLayout.addView(_webView, _webParams);
		
		// 글자
		_msgTextView = new TextView(_context);
		_msgTextView.setTextColor(Color.BLACK);
		_msgParams.gravity = Gravity.CENTER;		// 세로 중간
		_msgParams.topMargin = _defaultPadding / 2;
		_msgParams.bottomMargin = _defaultPadding / 2;
		_msgTextView.setText(Resource.Msg.GetName());
		_topLayout.addView(_msgTextView, _msgParams);

		// button
		_buttonLayout = new LinearLayout(_context);
		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParam.gravity = Gravity.CENTER;
		_mainLayout.addView(_buttonLayout, buttonLayoutParam);

		_leftButton = new ResButton(this, Resource.LeftButton.GetName(), Resource.Image_LeftButton);		
		_rightButton = new ResButton(this, Resource.RightButton.GetName(), Resource.Image_RightButton);
		// White text is used only when the right button has its own background image; otherwise
		// the default button look is kept.
		if ( _rightButton.IsBackgroundImage() )  {
			_rightButton.setTextColor(Color.WHITE);
		}		
		_buttonParams.gravity = Gravity.CENTER;
		_buttonParams.leftMargin = _buttonMargin;
		_buttonParams.rightMargin = _buttonMargin;
		// Both buttons share this one params object, so the width ReDraw sets applies to both.
		_buttonParams.weight = 5.0f;
		_buttonParams.height = _GetDipToPixel(50);
		_buttonLayout.addView(_leftButton, _buttonParams);
		_buttonLayout.addView(_rightButton, _buttonParams);

		_SetMargin();		
	}	
	
	// 좌우상하 마진을 설정한다.
	private void _SetMargin(){
		_buttonLayoutParams.leftMargin = _defaultPadding;
		
		// The top area gets half padding at its bottom and the button row half padding at its top,
		// so the gap between them adds up to one full padding.
		_topLayout.setPadding(_defaultPadding, _defaultPadding, _defaultPadding, _defaultPadding/2);
		_buttonLayout.setPadding(_defaultPadding, _defaultPadding/2, _defaultPadding, _defaultPadding);
	}

	/**
	 * Sets the flag first so later ReDraw calls keep the height at 0, and applies height 0 at once
	 * in case ReDraw has already run.
	 */
	private void _SetWebviewError(){
		_IsWebError = true;
		_webParams.height = 0;
		_webView.setLayoutParams(_webParams);
	}

	// 패딩값을 설정한다.
	private void _SetPadding(int left, int top, int right, int botton){
		_window.getDecorView().setPadding( _GetDipToPixel(left), _GetDipToPixel(top), _GetDipToPixel(right), _GetDipToPixel(botton));
	}
	
	/**
	 * Padding values are in dp. Only the call that matches the current orientation has an effect,
	 * and both return this for chaining.
	 */
	public FinishBanner SetPaddingLandscape(int left, int top, int right, int botton){
		if (_orientation == Configuration.ORIENTATION_LANDSCAPE) _SetPadding(left, top, right, botton);
		return this;
	}
	
	public FinishBanner SetPaddingPortrait(int left, int top, int right, int botton){
		if (_orientation == Configuration.ORIENTATION_PORTRAIT) _SetPadding(left, top, right, botton);
		return this;
	}	
	

	/**
	 * Fits the web view into the screen, minus window padding, the top area's side padding and the
	 * root's non-web height, while keeping _contextRatio. The larger side is tried first and
	 * shrunk if the other side overflows. Landscape: 1000 by 500 px available gives heightForWidth
	 * 385, which fits, so the banner is 1000x385. Portrait: 600 by 900 gives widthForHeight 2330,
	 * which is too wide, so the height becomes 600 / 2.589 = 231.
	 */
	public void ReDraw(){
		Rect screenRect = _GetScreenRect();
		int width = screenRect.right - screenRect.left ;			// 전체 사이즈로 설정
		int height = screenRect.bottom - screenRect.top;

		int paddingWidth= _window.getDecorView().getPaddingLeft() +  _window.getDecorView().getPaddingRight() + _topLayout.getPaddingLeft() + _topLayout.getPaddingRight();
		int paddingHeight = _window.getDecorView().getPaddingTop() +  _window.getDecorView().getPaddingBottom();
				
		int bannertWidth = width - paddingWidth;
		// Root height minus web view height is the non-web part of the dialog; both are measured
		// values, which are 0 before the first layout pass.
		int bannerHeight = height - paddingHeight - ((_rootLayout.getHeight() - _webView.getHeight()));		// 상, 하 높이값!!		
		// Landscape reserves one cancel size for the button on the right and one for the matching
		// left margin set on main below.
		if (_orientation == Configuration.ORIENTATION_LANDSCAPE) bannertWidth -= _cancelSize * 2;

		if ( bannertWidth > bannerHeight ){
			int heightForWidth = (int)(bannertWidth / _contextRatio);
			if ( heightForWidth > bannerHeight ){		
				bannertWidth = (int)(bannerHeight * _contextRatio);
			}
			else {
				bannerHeight = heightForWidth;
			}
		}
		//	높이를 크게할경우 ( 포트레이트 모드 등)  
		else {
			int widthForHeight = (int)(bannerHeight * _contextRatio);
			Log.v(Tag, "bannertWidth < bannerHeight" + "   2222222   width  " + widthForHeight + "   bannertWidth : " + bannertWidth);
			if ( widthForHeight > bannertWidth){
				 bannerHeight = (int)(bannertWidth / _contextRatio);
			}
			else {
				bannertWidth = widthForHeight;
			}
		}

		// After a web error the width is still computed, so the rest of the dialog keeps its size,
		// but the web view gets no height.
		if (_IsWebError) bannerHeight = 0;
		_webParams.height = bannerHeight;
		_webParams.width = bannertWidth;
		_webView.setLayoutParams(_webParams);	
		
		int rootWidth = _topLayout.getPaddingLeft() + bannertWidth + _topLayout.getPaddingRight();

		if (_orientation == Configuration.ORIENTATION_LANDSCAPE) _mainParam.setMargins(_cancelSize, 0, 0, 0); 			// 좌측에 취소버튼 크기만큼 여백을 준다.
		 
		// Root height is its current non-web height plus the new banner height.
		_rootParams.height = ((_rootLayout.getHeight() - _webView.getHeight())) + bannerHeight;
		_rootParams.width = rootWidth;		

		// Each button takes half the banner width minus its left and right margins: 1000 px wide
		// with 20 px margins gives 460 px.
		_buttonParams.width = (int) (bannertWidth * 0.5f - (_buttonMargin * 2));

		// Background images are optional. When one exists, main is sized to the root, minus the
		// cancel row in portrait, where the button sits above main.
		Drawable mainLayoutImage = Resource.Image_MainLayout.GetImage();
		if (mainLayoutImage != null){
			_mainLayout.setBackgroundDrawable(mainLayoutImage);
			_mainParam.width = _rootParams.width;
			if (_orientation == Configuration.ORIENTATION_LANDSCAPE) _mainParam.height = _rootParams.height;
			else  _mainParam.height = (_rootParams.height - _cancelSize);
		}

		Drawable topLayoutImage = Resource.Image_TopLayout.GetImage();
		if (topLayoutImage != null){
			_topLayout.setBackgroundDrawable(topLayoutImage);
			_topParams.height = ((_topLayout.getHeight() - _webView.getHeight())) + bannerHeight;
		}

		_window.getDecorView().invalidate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) ReDraw();
	}
	
	/**
	 * Button that takes its background from a Resource drawable when one exists and sends clicks
	 * to the banner's onClick, which tells the buttons apart by identity.
	 */
	class ResButton extends Button {
		private Drawable _drawable = null;
		private FinishBanner _banner = null;
		
		
		public ResButton(FinishBanner banner, String sText, Resource  image) {
			super(_context);
			
			_banner = banner;
			this.setOnClickListener(_banner);
			this.setGravity(Gravity.CENTER);
			SetImage(image);
			if ( sText != null ) this.setText(sText);
		}
		
		public boolean IsBackgroundImage(){
			return _drawable != null;
		}
		
		public void SetImage(Resource image){
			_drawable = image.GetImage();
			if ( _drawable != null )	this.setBackgroundDrawable(_drawable);
		}

	}
	

	
	
	/**
	 * Keeps the banner page inside the web view but sends every navigation from it to an external
	 * viewer.
	 */
	private class CustomWebClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.w(Tag, "!!!!!!!!!!!!!!!!!!!!!!  onPageFinished: " + url);
			super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.w(Tag, "!!!!!!!!!!!!!!!!!!!!!!  shouldOverrideUrlLoading: " + url);
			Context context = view.getContext();

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setComponent(null);
			i.setSelector(null);
			context.startActivity(i);

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			_SetWebviewError();
			Log.w(Tag, "!!!!!!!!!!!!!!!!!!!!!!  onReceivedError: " + description);
			Log.w(Tag, String.format("!**********ERROR*  Code: %d  Desc: %s  URL: %s", errorCode, description, failingUrl));
		}

	}


	
	
	
}
