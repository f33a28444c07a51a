/*
 * Static entry point for showing a recommender banner and a primary banner on the host activity.
 * Init stores the activity, writes the app id, platform id and game version into CyvilorProperty
 * and creates the recommender banner. Both Show methods log a warning and return until Init has
 * run; after that they do their work on the UI thread.
 */
package com.cyvilor;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.cyvilor.solution.dialog.PrimaryBanner;
import com.cyvilor.solution.dialog.RecommenderBanner;

public class CyvilorAdvertise {
	/**
	 * Shared by every method and set only by Init; the Show methods use it to post work to the UI
	 * thread.
	 */
	static Activity act = null;
	static RecommenderBanner rcb = null;
	static PrimaryBanner pb = null;
	/**
	 * Set last in Init, after rcb exists, so the Show methods only need to test this one flag.
	 */
	static boolean bInit = false;
	
	static String Tag = CyvilorAdvertise.class.getSimpleName();
	
	public static void Init(Activity activity, RelativeLayout parentslayout, String appId, String platformId, String gameVersion)
	{
		act = activity;
		// These overwrite what CyvilorProperty.LoadProperty read, so whichever of Init and
		// LoadProperty runs later decides the values.
		CyvilorProperty.AppId = appId;
		CyvilorProperty.PlatformId = platformId;
		CyvilorProperty.gameVersion = gameVersion;
		rcb = new RecommenderBanner(act);
		bInit = true;
	}
	static native void CallbackRecommenderBanner(int button);
	private static RecommenderBanner.OnButtonClickListener _RecommenderBannerListener = new RecommenderBanner.OnButtonClickListener() {
		
		@Override
		public void onClickPresent() {
			// Presses are not passed to native code directly. A present press queues
			// CallbackRecommenderBanner(1) and a cancel press queues CallbackRecommenderBanner(0)
			// on EventQueue, which calls NativeRun later.
			EventQueue.PushEvent(new EventQueue.NativeCallBack(){

				@Override
				public void NativeRun() {
					CallbackRecommenderBanner(1);
				}
				
			});
		}
		
		@Override
		public void onClickCancel() {
			EventQueue.PushEvent(new EventQueue.NativeCallBack(){

				@Override
				public void NativeRun() {
					CallbackRecommenderBanner(0);
				}
				
			});
		}
	};
	
	private static void ShowRecommenderBannerCyvilor(final String sPostData)
	{
		ShowRecommenderBanner(sPostData, _RecommenderBannerListener);
	}
	
	public static void ShowRecommenderBanner(final String sPostData, final RecommenderBanner.OnButtonClickListener listener)
	{
		if(!bInit){
			Log.w(Tag, "CyvilorAdvertise was not initlized. please Call Advertise.Init(...)");
			return;
		}
		act.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// Checked again on the UI thread, since the activity may be finishing by the time
				// the runnable runs.
				if(act.isFinishing() || rcb == null)
					return;
				rcb.SetButtonClickListener(listener);
				rcb.Show(sPostData);
			}
			
		});
	}
	private static native void CallbackFinishBanner(int result);
	
	public static void ShowPrimaryBanner(final PrimaryBannerCallback cb)
	{
		if(!bInit){
			Log.w(Tag, "CyvilorAdvertise was not initlized. please Call Advertise.Init(...)");
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created on the first call and reused after that, so later calls show the same
				// PrimaryBanner with the new callback.
				if(pb == null) pb = new PrimaryBanner(act);
				pb.Show(cb);
			}
		});
	}
}
