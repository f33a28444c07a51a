/*
 * Provides a RelativeLayout panel whose background is the app drawable named banner_back, onto
 * which callers place a content view and image buttons. SetCenterView stretches the content to all
 * four edges over a translucent black fill. The button methods pin an ImageButton to the
 * bottom-right or top-right corner and forward its click to a small callback interface. Children
 * are drawn in the order they are added, so buttons added after the center view appear on top of
 * it.
 */
package com.cyvilor.solution.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class NinePatchView extends RelativeLayout {
	/**
	 * ImageView that stretches the drawable with the given resource id to its bounds; its view id
	 * is that resource id masked to the low 24 bits.
	 */
	class NinePatchImageScater extends ImageView {
		public NinePatchImageScater(Context context, int resId)
		{
			super(context);
			Resources res = context.getResources();
			Drawable dr = res.getDrawable(resId);
			setImageDrawable(dr);
			setScaleType(ImageView.ScaleType.FIT_XY);
			setId(resId & 0xffffff);
		}
	}
	NinePatchImageScater npLeftTop, npTop, npRightTop, npLeft, npRight, npLeftBottom, npBottom, npRightBottom;
	String id_top_left = "top_left";
	String id_top = "top_middle";
	String id_top_right = "top_right";
	String id_left = "middle_left";
	String id_right = "middle_right";
	String id_bottom_left = "bottom_left";
	String id_bottom = "bottom_middle";
	String id_bottom_right = "bottom_right"; 
	View CenterView;
	
	public NinePatchView(Context context) {
		super(context);
		String packageName = context.getPackageName();
		// getIdentifier yields 0 when no such drawable exists, and passing 0 leaves the panel
		// without a background.
		int resId = context.getResources().getIdentifier("banner_back", "drawable", packageName);
		super.setBackgroundResource(resId);
	}
	
	public void SetCenterView(View centerView) {
		// Aligning to all four parent edges makes the view fill the panel whatever its
		// WRAP_CONTENT size says.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Alpha 79 of 255 gives black that is about 31 percent opaque.
		centerView.setBackgroundColor(Color.argb(79, 0, 0, 0));
		centerView.setLayoutParams(params);
		this.addView(centerView);
	}
	
	/**
	 * Width and height are raw pixels placed in the bottom-right corner. The click is forwarded to
	 * listener, which must be non-null.
	 */
	public void SetRightBottomCheckNoShow(ImageButton ib, final CheckNoShowEvent listener, int width, int height) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		params.width = width;
		params.height = height;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ib.setLayoutParams(params);
		ib.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				listener.onNoShowEventClick();
			}
		});
		this.addView(ib);	
	}
	
	public void SetRightBottomCloseButton(ImageButton ib, final CloseButtonEvent listener) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A fixed size in raw pixels, not scaled by density, unlike the two variants that take
		// their size from the caller.
		params.width = 105;
		params.height = 99;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ib.setLayoutParams(params);
		ib.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				listener.onCloseButtonClick();
			}
		});
		this.addView(ib);
	}
	
	/**
	 * Works like the bottom-right variant but pins the button top-right at a caller-given raw
	 * pixel size; listener must be non-null when the button is clicked.
	 */
	public void SetRightTopCloseButton(ImageButton ib,final CloseButtonEvent listener, int width, int height) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = width;
		params.height = height;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ib.setLayoutParams(params);
		ib.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				listener.onCloseButtonClick();
			}
		});
		this.addView(ib);		
	}

	
	/**
	 * Callbacks the corner buttons call on click; both close-button variants share this one
	 * interface.
	 */
	interface CloseButtonEvent{
		public abstract void onCloseButtonClick();
	}
	
	interface CheckNoShowEvent{
		public abstract void onNoShowEventClick();
	}
}
