/*
 * Shows a dialog that cannot be cancelled, holding the service-terms page and the privacy-policy
 * page over a background image chosen by orientation, with a transparent button placed under each
 * page. The view tree is built in code in onCreate, using fixed pixel sizes and margins. Show
 * stores the callback, clears both buttons back to unselected and transparent, then displays the
 * dialog. Each click marks its button selected and paints it with its agreed image. Once both
 * buttons are selected, the dialog is dismissed and the callback's Agree is invoked.
 */
package com.cyvilor.solution.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvilor.CyvilorProperty;
import com.cyvilor.UserAgreeCallback;
import com.cyvilor.solution.Resource;

public class AgreePrivacyDialog extends Dialog implements View.OnClickListener {

	final String TAG = getClass().getSimpleName();
    
    Resource asset;
    private Window _window = null;
	Context mContext;
    
    /**
     * Set by Show and read only in onClick. When it is null, agreeing both buttons writes a log
     * line instead.
     */
    UserAgreeCallback _cb = null;
    
    FrameLayout dialogLayout;
    RelativeLayout backgroundView;
    /**
     * Loaded per orientation in loadResourcesForAgree. The two button images are applied only
     * after the matching button is clicked.
     */
    Drawable backgroundImg, userAgreeImg, privacyAgreeImg;
    WebView userAgreeWebview, privacyAgreeWebview;
    Button userAgreeBtn, privacyAgreeBtn;
    
	public AgreePrivacyDialog(Context context) {
		super(context);

        mContext = context;

        Log.i(TAG, "AgreePrivacyDialog construct");
        // Window features must be requested before any content is set, which here first happens in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		
        _window = getWindow();
        // A transparent window background and zero decor padding leave only the background image
        // visible.
        _window.setBackgroundDrawableResource(android.R.color.transparent);
        _window.getDecorView().setPadding(0, 0, 0, 0);
        // Together with setCanceledOnTouchOutside(false), neither the back key nor an outside
        // touch closes the dialog, so selecting both buttons is the only way out.
        setCancelable(false);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");
		
		// onCreate runs on the first show(), so the views are built lazily. Before that, the
		// buttons are still null, which is why Show checks them.
		loadResourcesForAgree();
	}
	
	/**
	 * Picks the drawables and pixel rectangles for the current orientation, then nests the views:
	 * FrameLayout, background RelativeLayout, two WebViews and two buttons.
	 */
	private void loadResourcesForAgree() {
        asset = Resource.InitInstance(mContext);

        RelativeLayout.LayoutParams backRect;
		RelativeLayout.LayoutParams agreeWebRect;
		RelativeLayout.LayoutParams agreeBtnRect;
		RelativeLayout.LayoutParams privacyWebRect;
		RelativeLayout.LayoutParams privacyBtnRect;

		// get orientation
		int orientation = mContext.getResources().getConfiguration().orientation;
		float bgWidth, bgHeight;
		// Any orientation other than landscape, including undefined, falls through to the portrait
		// layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backgroundImg = asset.getDrawableAsset("agree/landscape_bg.png");
            userAgreeImg = asset.getDrawableAsset("agree/landscape_agree_btn.png");
            privacyAgreeImg = asset.getDrawableAsset("agree/landscape_private_btn.png");
            // The margins are pixel offsets from the background's top-left corner. In landscape
            // the agree text spans x 27 to 440 (27 + 413), and the privacy text starts to its
            // right at x 479.
            bgWidth = 919f; bgHeight = 487f;
			backRect = new RelativeLayout.LayoutParams(919,487); // - 본문 배경
			agreeWebRect = new RelativeLayout.LayoutParams(413,228); // - 이용약관 텍스트
			agreeWebRect.setMargins(27,143,0,0);
			agreeBtnRect = new RelativeLayout.LayoutParams(436,69); // 이용약관 동의 버튼
			agreeBtnRect.setMargins(16,387,0,0);
			privacyWebRect = new RelativeLayout.LayoutParams(413,228); // 개인정보처리 - 방침 텍스트
			privacyWebRect.setMargins(479,143,0,0);
			privacyBtnRect = new RelativeLayout.LayoutParams(436,69); // 개인정보처리 - 방침 동의 버튼
			privacyBtnRect.setMargins(466,387,0,0);
        } else {
            backgroundImg = asset.getDrawableAsset("agree/portrait_bg.png");
            userAgreeImg = asset.getDrawableAsset("agree/portrait_agree_btn.png");
            privacyAgreeImg = asset.getDrawableAsset("agree/portrait_private_btn.png");
			bgWidth = 679f; bgHeight = 877f;
			backRect = new RelativeLayout.LayoutParams(679,877); // - 본문 배경
			agreeWebRect = new RelativeLayout.LayoutParams(621,224); // - 이용약관 텍스트
			agreeWebRect.setMargins(28,145,0,0);
			agreeBtnRect = new RelativeLayout.LayoutParams(647,69); // 이용약관 동의 버튼
			agreeBtnRect.setMargins(16,386,0,0);
			privacyWebRect = new RelativeLayout.LayoutParams(621,224); // 개인정보처리 - 방침 텍스트
			privacyWebRect.setMargins(28,526,0,0);
			privacyBtnRect = new RelativeLayout.LayoutParams(647,69); // 개인정보처리 - 방침 동의 버튼
			privacyBtnRect.setMargins(16,768,0,0);
        }

		// Window Size, Screen Size
		Rect outRect = new Rect();
        // The visible frame and the screen sizes below are only written to the log.
        _window.getDecorView().getWindowVisibleDisplayFrame(outRect);
        int WindowWidth = outRect.width();
        int WindowHeight = outRect.height();

        int ScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int ScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        
        Log.d(TAG, "WindowWidth" + WindowWidth + ",WindowHeight:" + WindowHeight);
        Log.d(TAG, "ScreenWidth" + ScreenWidth + ",ScreenHeight:" + ScreenHeight);
        Log.d(TAG, "bgWidth" + bgWidth + ",bgHeight:" + bgHeight);
        
        // calculate scale - the same factor for width&height
        float wRatio = ScreenWidth / bgWidth;
        float hRatio = ScreenHeight / bgHeight;
        
        float scaleRate = Math.min(wRatio, hRatio);
        
        Log.d(TAG, "wRatio" + wRatio + ",hRatio:" + hRatio);
        
        dialogLayout = new FrameLayout(mContext);

        // WRAP_CONTENT with CENTER gravity centres the fixed-size background inside the dialog
        // window.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER;
        setContentView(dialogLayout,frameParams);
        dialogLayout.setFitsSystemWindows(true); // to alert dialog can draw under navigator

        // image view for background
        backgroundView = new RelativeLayout(mContext);

        backgroundView.setLayoutParams(backRect);
        backgroundView.setBackground(backgroundImg);

        dialogLayout.addView(backgroundView);
		
        Log.d(TAG,CyvilorProperty.AppServiceAgreeURL);
		userAgreeWebview = new WebView(mContext);
		userAgreeWebview.loadUrl(CyvilorProperty.AppServiceAgreeURL);
		// Wide viewport plus overview mode makes each page zoom out to fit the width of its small
		// rectangle.
		userAgreeWebview.getSettings().setUseWideViewPort(true);
		userAgreeWebview.getSettings().setLoadWithOverviewMode(true);
		backgroundView.addView(userAgreeWebview, agreeWebRect);
		
        Log.d(TAG,CyvilorProperty.AppPrivacyAgreeURL);
		privacyAgreeWebview = new WebView(mContext);
		privacyAgreeWebview.loadUrl(CyvilorProperty.AppPrivacyAgreeURL);
		privacyAgreeWebview.getSettings().setUseWideViewPort(true);
		privacyAgreeWebview.getSettings().setLoadWithOverviewMode(true);
		backgroundView.addView(privacyAgreeWebview, privacyWebRect);

		userAgreeBtn = new Button(mContext);
		// The button is transparent, so the button art drawn into the background image shows
		// through until a click paints the agreed image.
		userAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
		userAgreeBtn.setOnClickListener(this);

		backgroundView.addView(userAgreeBtn, agreeBtnRect);

		privacyAgreeBtn = new Button(mContext);
		privacyAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
		privacyAgreeBtn.setOnClickListener(this);

		backgroundView.addView(privacyAgreeBtn, privacyBtnRect);
    }

    /**
     * Stores the callback and resets both buttons, so a dialog shown again starts with nothing
     * agreed.
     */
    public void Show(UserAgreeCallback cb) {
    	
    	_cb = cb;
    	
    	if (userAgreeBtn != null) {
			userAgreeBtn.setSelected(false);
			// Clearing the background removes an agreed image left over from a previous showing.
			userAgreeBtn.setBackground(null);
			userAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
    	}
		
    	if (privacyAgreeBtn != null) {
			privacyAgreeBtn.setSelected(false);
			privacyAgreeBtn.setBackground(null);
			privacyAgreeBtn.setBackgroundColor(Color.TRANSPARENT);
    	}
		
		show();
	}
    
	@Override
	public void onClick(View view) {
		// Selection is never cleared in this method, so clicks add up in any order, and a repeat
		// tap on the same button changes nothing. For example, tapping privacy paints only
		// privacy; tapping agree next selects both and closes the dialog.
		view.setSelected(true);
		if (userAgreeBtn.isSelected()) {
			userAgreeBtn.setBackground(userAgreeImg);
		}
		if (privacyAgreeBtn.isSelected()) {
			privacyAgreeBtn.setBackground(privacyAgreeImg);
		}
		
		if (userAgreeBtn.isSelected() && privacyAgreeBtn.isSelected()) {
			// The dialog is dismissed before the callback runs.
			dismiss();
			
			if (_cb != null) {
				_cb.Agree();
			} else {
				Log.i(TAG, "cb - Agree");
			}
		}
	}

}
