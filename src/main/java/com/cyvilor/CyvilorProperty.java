/*
 * Process-wide settings kept in static fields that other classes read directly. LoadProperty reads
 * the game, platform and version ids from a Resource, with fallback defaults. It takes the package
 * name from the context and the country and language from the default locale, and gets a device
 * UUID. It also lets the Resource replace each service URL through a key spelled like its field.
 * Until LoadProperty runs, the URL fields hold their initial values and the other fields stay null
 * unless they are assigned from outside.
 */
package com.cyvilor;

import android.content.Context;
import android.util.Log;

import com.cyvilor.solution.Resource;
import com.cyvilor.uuid.DeviceUUID;

import java.util.Locale;

public class CyvilorProperty {
	final static String TAG = CyvilorProperty.class.getSimpleName();
	/**
	 * Set by LoadProperty and read by overrideURL, so overrideURL must not run before
	 * LoadProperty.
	 */
	static Resource mProperty;
	
	/*
	 * 외부에서 접근한다.
	 */
	public static String cyvilorUUID;
	/**
	 * Filled by the Push callback in CyvilorSolution.onCreate once a non-empty id arrives;
	 * GetPushId polls it.
	 */
	public static String pushID;

	public static String AppId; 
	public static String PlatformId;
	public static String countryCode; 
	public static String languageCode;
	public static String packageName; // 호출한 activity에 의해 갱신된다.
	public static String userName = null; // SetCertUserInfo 명령에 의해 갱신된다.
	public static String userId = null; // SetCertUserInfo 명령에 의해 갱신된다.
	public static String gameVersion; // uv/user 통계를 위해 쓴다.

	static final String PLATFORM_ID_KEY = "platformId";
	static final String GAME_ID_KEY = "gameId";
	static final String GAME_VERSION_KEY = "gameVersion";
	
	public static String AppPushRegistURL = "http://push.gamesvc.example/push/GcmReg.php";
	public static String AppTrackingURL = "http://b.gamesvc.example:8888/d.aspx";
	public static String AppUserCertURL = "http://public.gamesvc.example/link/cert.asp";
	public static String AppUVCertURL = "http://public.gamesvc.example/link/uv.asp";
	public static String AppServiceAgreeURL = "http://other.gamesvc.example/service.html";
	public static String AppPrivacyAgreeURL = "http://other.gamesvc.example/privacy.html";

	public static String PrimaryBannerURL = "http://b.gamesvc.example:8888/pb.aspx";
	public static String FinishBannerURL = "http://b.gamesvc.example:8888/e.aspx";
	
	public static String RecommenderBannerURL1 = "http://social.gamesvc.example/invite/DataView.aspx";
	public static String RecommenderBannerURL2 = "http://social.gamesvc.example/invite/DataGift.aspx";
	

	public static void LoadProperty(Context context)
	{
		// Must come first, because the getString calls below and every overrideURL call read
		// mProperty.
		mProperty = Resource.InitInstance(context); 
		AppId =		 mProperty.getString(GAME_ID_KEY, "0013");
		PlatformId = mProperty.getString(PLATFORM_ID_KEY, "0404");
		gameVersion = mProperty.getString(GAME_VERSION_KEY, "0.28");
		packageName = context.getPackageName();
		
		// Both codes are lower-cased, so a default locale with country "KR" gives "kr".
		countryCode = Locale.getDefault().getCountry().toLowerCase();
		languageCode = Locale.getDefault().getLanguage().toLowerCase();
		cyvilorUUID = DeviceUUID.GetUUID(context);
		
		// Each call looks up a Resource key with the field's own name. When the key is absent, the
		// field falls back to the same value as its initializer.
		AppPushRegistURL = overrideURL("AppPushRegistURL", "http://push.gamesvc.example/push/GcmReg.php");
		AppTrackingURL = overrideURL("AppTrackingURL", "http://b.gamesvc.example:8888/d.aspx");
		AppUserCertURL = overrideURL("AppUserCertURL", "http://public.gamesvc.example/link/cert.asp");
		AppUVCertURL = overrideURL("AppUVCertURL", "http://public.gamesvc.example/link/uv.asp");		
		AppServiceAgreeURL = overrideURL("AppServiceAgreeURL", "http://other.gamesvc.example/service.html");
		AppPrivacyAgreeURL = overrideURL("AppPrivacyAgreeURL", "http://other.gamesvc.example/privacy.html");


		PrimaryBannerURL =	overrideURL("PrimaryBannerURL", "http://b.gamesvc.example:8888/pb.aspx");		
		FinishBannerURL = overrideURL("FinishBannerURL", "http://b.gamesvc.example:8888/e.aspx");

	}

	private static String overrideURL(String urlName, String defValue)
	{
		// Only a null result falls back to defValue; any non-null value, an empty one included, is
		// logged and used as the URL.
		String url = mProperty.getString(urlName);
		if(url != null){
			Log.i(TAG,"overrided "+urlName+" : " +url);
		}else{
			url = defValue;
		}		
		return url;
	}
}
