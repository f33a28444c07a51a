/*
 * Static facade that the host activity calls into. onCreate must run first: it stores the
 * activity, loads CyvilorProperty, starts the reward system and creates the Push object whose
 * callback records the push id. Each Show method creates its dialog once and shows it on the UI
 * thread. The Send methods build name-value lists from CyvilorProperty and hand them to HttpCall
 * with a URL and an HTTP method, and push id registration waits for the id on a worker thread. The
 * nested Reward class packs its arguments into a Bundle for CyvilorRewardSystem and reports any
 * thrown exception to the callback as a failure.
 */
package com.cyvilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cyvilor.solution.HttpCall;
import com.cyvilor.solution.coupon.CyvilorRewardSystem;
import com.cyvilor.solution.dialog.AgreePrivacyDialog;
import com.cyvilor.solution.dialog.FinishBanner;
import com.cyvilor.solution.dialog.PrimaryBanner;
import com.cyvilor.solution.push.Push;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// solution main class
public class CyvilorSolution {

	private static final String VER = "1.0.4";
	private static final String TAG = CyvilorSolution.class.getSimpleName();
	/**
	 * Set in onCreate; every Show method posts to it, so they need onCreate to have run first.
	 */
	private static Activity _activity;
	static CyvilorProperty bp = null;
	static PrimaryBanner pb = null;
	static AgreePrivacyDialog apd = null;
	static FinishBanner fb = null;
	
	static {
		Log.i(TAG, "Solution version : " + VER);
	}

	/*
	 * 관련 프로젝트 외에는 접근을 금한다.
	 */
	static Push push;

	/**
	 * Keys for the push registration request; both AppID and GameID carry CyvilorProperty.AppId.
	 */
	static String key_GameId = "GameID"; // 게임 ID
	static String key_Flag = "Flag"; // 플래그
	static String key_Msg = "Msg"; // 메세지
	static String key_Title = "Title"; // 타이틀
	static String key_PushId = "PushID";
	static final String key_ApplicationId = "AppID"; // 게임 정보
	static String key_CyvilorCode = "CyvilorCode"; // 단말 정보 (UUID)
	static final String key_CountryCode = "CountryCode";
	static final String key_MacAddress = "MacAddr";
	static final String key_PlatformId = "PlatformID";
	public static void onCreate(final Activity activity, Bundle savedInstanceState) {
		_activity = activity;
		// Runs first so the ids, UUID and URLs are filled before anything later reads
		// CyvilorProperty.
		CyvilorProperty.LoadProperty(activity);
		CyvilorRewardSystem.onCreate(activity);
		push = new Push(_activity, new Push.Event() {

			@Override
			public void onPushId(String receviedPushId) {
				// Null or empty ids are ignored, so pushID keeps its earlier value and GetPushId
				// keeps waiting.
				if( receviedPushId != null &&  receviedPushId.length() > 0) {
					CyvilorProperty.pushID = receviedPushId;
				}
			}
		});		
	}

	private static Method FindMethod(String displaySystemName, String className, String methodName, Class<?> ...parmeters)
	{
		Method method = null;
		try{
		Class<?> c = Class.forName(className);
		method = c.getMethod(methodName, parmeters);
		}catch(Exception e){
			e.printStackTrace();
		}
		return method;
	}
	
	
	public static void onStart() {
		
	}

	public static void onRestart() {
		
	}

	public static void onResume() {
		
	}

	public static void onPause() {
		
	}

	public static void onStop() {
		
	}

	public static void onDestrory() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// The reward system's answer is returned unchanged to the activity's onKeyDown.
		return CyvilorRewardSystem.onKeyDown(keyCode, event);
	}

	// 이하 단말에서 호출되는 API		
	public static void ShowPrimaryBanner(final PrimaryBannerCallback cb)
	{
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// One PrimaryBanner is kept in a static field and reused; each call only supplies
				// a new callback.
				if(pb == null)pb = new PrimaryBanner(_activity);
				pb.Show(cb);
			}
		});
	}
	
	
	public static void ShowUserAgree(final UserAgreeCallback cb) {
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(apd == null)apd = new AgreePrivacyDialog(_activity);
				apd.Show(cb);				
			}
		});
	}

	// 접속자 전송
	public static void SendAppTracking() {
		// Tracking sends one-letter parameter names by POST: g is the game id, u the device UUID,
		// p the platform id and c the country code.
		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
		paramsLists.add(new BasicNameValuePair("g", CyvilorProperty.AppId));
		paramsLists.add(new BasicNameValuePair("u", CyvilorProperty.cyvilorUUID));
		paramsLists.add(new BasicNameValuePair("p", CyvilorProperty.PlatformId));
		paramsLists.add(new BasicNameValuePair("c", CyvilorProperty.countryCode));
		HttpCall.Send(CyvilorProperty.AppTrackingURL, paramsLists, "POST");
	}
	
	// 로그인 통계
	public static void SetCertUserInfo(String userId, String userName) {
		// Only stored here; a later SendAnayticsUserCert sends these values.
		CyvilorProperty.userId = userId;
		CyvilorProperty.userName = userName;
		Log.i(TAG,"setEventParams userId: "+CyvilorProperty.userId+", userName: "+ CyvilorProperty.userName);		
	}
	public static void SendAnayticsUserCert() {
		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
		paramsLists.add(new BasicNameValuePair("gameid", CyvilorProperty.AppId));
		paramsLists.add(new BasicNameValuePair("ver", CyvilorProperty.gameVersion));
		paramsLists.add(new BasicNameValuePair("userid", CyvilorProperty.userId));
		// userName is null until SetCertUserInfo runs, so it is sent as an empty string, while
		// userid is passed as it is.
		paramsLists.add(new BasicNameValuePair("name", CyvilorProperty.userName==null?"":CyvilorProperty.userName));
		paramsLists.add(new BasicNameValuePair("plat", CyvilorProperty.PlatformId));
		paramsLists.add(new BasicNameValuePair("country", CyvilorProperty.countryCode));
		HttpCall.Send(CyvilorProperty.AppUserCertURL, paramsLists, "GET");
	}
	public static void SendAnayticsUVCert() {
		List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
		paramsLists.add(new BasicNameValuePair("gameid", CyvilorProperty.AppId));
		paramsLists.add(new BasicNameValuePair("ver", CyvilorProperty.gameVersion));
		// Unlike the user call, this request identifies the device by its UUID instead of by a
		// user id.
		paramsLists.add(new BasicNameValuePair("device_id", CyvilorProperty.cyvilorUUID));
		paramsLists.add(new BasicNameValuePair("plat", CyvilorProperty.PlatformId));		
		paramsLists.add(new BasicNameValuePair("country", CyvilorProperty.countryCode));
		HttpCall.Send(CyvilorProperty.AppUVCertURL, paramsLists, "GET");
	}

	
	
	public static void GetPushId(final PushCallback cb)
	{
		// The wait runs on a new thread so the caller is not blocked, and cb is invoked on that
		// thread rather than on the UI thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					int retryCount = 0;
					// Polls once a second. retryCount is checked before each sleep, so after
					// sixteen sleeps (about 16 seconds) it reaches 16, exceeds 15 and throws.
					while( CyvilorProperty.pushID == null || CyvilorProperty.pushID.equals("") ) {
						if(retryCount > 15){
							throw new Exception("pushid timeout 15sec.");
						}
						// pushID가 세팅될 때까지 1초씩 기다린다.
						Log.v(TAG, "myPushId is still null.");
						Thread.sleep(1000);
						retryCount ++;
					}
					// 리턴 값은 푸시아이디다.	
					cb.PushIdResult(CyvilorProperty.pushID);
				}catch(Exception e){
					e.printStackTrace();
					// Any failure, the timeout included, is reported as an empty string rather
					// than null.
					cb.PushIdResult("");					
				}
			}
		}).start();
	}
		
	public static void RegistPushIdtoCyvilorServer() {
		GetPushId( new PushCallback(){

			@Override
			public void PushIdResult(String pushId) {
				// An empty id means GetPushId timed out or failed, so nothing is sent.
				if(!pushId.equals("")){
					List<NameValuePair> paramsLists = new ArrayList<NameValuePair>();
					paramsLists.add(new BasicNameValuePair(key_ApplicationId, CyvilorProperty.AppId));
					paramsLists.add(new BasicNameValuePair(key_CountryCode, CyvilorProperty.countryCode));
					paramsLists.add(new BasicNameValuePair(key_PlatformId, CyvilorProperty.PlatformId));
					paramsLists.add(new BasicNameValuePair(key_GameId, CyvilorProperty.AppId));
					paramsLists.add(new BasicNameValuePair(key_PushId, CyvilorProperty.pushID));
					paramsLists.add(new BasicNameValuePair(key_CyvilorCode, CyvilorProperty.cyvilorUUID));
					// Runs on GetPushId's worker thread, so this Send call is made off the UI
					// thread.
					HttpCall.Send(CyvilorProperty.AppPushRegistURL, paramsLists, "POST");
				}
			}});
	}
	
	public static void ShowFinishBanner(final FinishBannerCallback cb) 
	{
		_activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(fb == null) fb = new FinishBanner(_activity);
				fb.Show(cb);
			}
			
		});
	}
	
	/**
	 * SetText runs before Show, so the shared FinishBanner opens with this message and these
	 * button labels.
	 */
	public static void ShowFinishBanner(final String msg, final String leftButton,
			final String rightButton,
			final FinishBannerCallback cb) {
		_activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(fb == null) fb = new FinishBanner(_activity);
				fb.SetText(msg, leftButton, rightButton);
				fb.Show(cb);
			}
			
		});
		
	}

	/**
	 * Stays null until onCreate has loaded CyvilorProperty.
	 */
	public static String GetCyvilorCode() {
		return CyvilorProperty.cyvilorUUID;
	}
	
	public class Notification 
	{

	}

	public class IAPCheck {

	}

	public class Advertise {

	}
	
	/**
	 * Each request method copies its arguments into a Bundle under fixed keys. If the
	 * CyvilorRewardSystem call throws, it prints the stack trace and calls cb.onResult(false,
	 * null) when cb is not null.
	 */
	public static class Reward{
		/**
		 * Three names for one callback shape, so that each request can declare its own callback
		 * type.
		 */
		public interface ShowListCallback extends CyvilorRewardSystem.BooleanStringCallback{}
		public interface EventEnableCallback extends CyvilorRewardSystem.BooleanStringCallback{}
		public interface RequestCouponCallback extends CyvilorRewardSystem.BooleanStringCallback{}
		
		public static void EnableLog(){
			CyvilorRewardSystem.SetEnableLog();
		}
		public static void DisableLog(){
			CyvilorRewardSystem.SetDiableLog();
		}
		public static void TestMode()
		{
			CyvilorRewardSystem.SetTestMode();			
		}

		public static void RealMode()
		{
			CyvilorRewardSystem.SetRealMode();
		}
		public static void ShowList(String gameid, String user, String type, String plat, String country, ShowListCallback cb){
			Bundle arg = new Bundle();
			arg.putString("gameid", gameid);
			arg.putString("user", user);
			arg.putString("type", type);
			arg.putString("plat", plat);
			arg.putString("country", country);
			try {
				CyvilorRewardSystem.ShowRewardView(arg, cb);
			} catch (Exception e) {
				e.printStackTrace();
				if (cb != null) cb.onResult(false, null);
			}
		}
		
		@Deprecated
		public static void EventEnable(String gameid, String user, String type, String plat, String country, String eventid, EventEnableCallback cb){
			Bundle arg = new Bundle();
			arg.putString("gameid", gameid);
			arg.putString("user", user);
			arg.putString("type", type);
			arg.putString("plat", plat);
			arg.putString("country", country);
			arg.putString("eventid", eventid);						
			try {
				CyvilorRewardSystem.RequestEventEnable(arg, cb);
			} catch (Exception e) {
				e.printStackTrace();
				if (cb != null) cb.onResult(false, null);
			}
		}
		
		public static void RequestCoupon(String gameid, String user, String type, String plat, String country, String eventid, String extra, RequestCouponCallback cb){
			Bundle arg = new Bundle();
			arg.putString("gameid", gameid);
			arg.putString("user", user);
			arg.putString("type", type);
			arg.putString("plat", plat);
			arg.putString("country", country);
			arg.putString("eventid", eventid);
			// The extra argument travels under the key "ext".
			arg.putString("ext", extra);
			
			try {
				CyvilorRewardSystem.RequestCouponIssued(arg, cb);
			} catch (Exception e) {
				e.printStackTrace();
				if (cb != null) cb.onResult(false, null);
			}
		}
	}
}
