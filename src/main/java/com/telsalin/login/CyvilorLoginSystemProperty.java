/*
 * Loads the login system's settings from the app's Android resources into static fields, reports
 * which login and tracking options they switch on, builds query URLs for the invite endpoints, and
 * stores small values in a private SharedPreferences file. LoadProperty(Context, String, String)
 * must run first, since it sets the Context and Resources that every resource read and preference
 * call uses. Each resource is found by name with getIdentifier, so a missing string becomes null
 * and a missing bool becomes its given default. The isUse methods read only the loaded fields, and
 * the URL builders read invite fields that callers set beforehand.
 */
package com.telsalin.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

public class CyvilorLoginSystemProperty {
    private static final String TAG = CyvilorLoginSystemProperty.class.getSimpleName();

    /**
     * Null until LoadProperty(Context, ...) runs; the preference and resource methods dereference
     * it, so calling them earlier throws NullPointerException.
     */
    private static Context mContext = null;
    /**
     * Taken from the application Context and used by getString, getBoolean and getResourceId.
     */
    private static Resources mRes;


    /**
     * One file shared by all six preference overloads; a key written with one type and read with
     * another makes the platform getter throw ClassCastException, which the get methods catch.
     */
    private static final String PREF_NAME = "com.telsalin.login.CyvilorLoginSystem";

    // 초대 관련
    public final static String INVITE_NOTICE_URL = "http://invite.example/public/view.asp";
    public final static String INVITE_LIST_URL = "http://invite.example/public/DataView.asp";
    public final static String INVITE_COUNT_URL = "http://invite.example/public/DataIn.asp";
    public final static String INVITE_GET_URSER_URL = "http://invite.example/public/DataInvite.asp";
    /**
     * Read by the invite URL builders below; nothing in this class assigns them, and a null string
     * field is appended as the text null.
     */
    public static String mAppId = null;
    public static int mInviteCnt = 0;
    public static String mInviteTitle = null;
    public static String mInviteMessage = null;
    public static String mSenderId = null;
    public static String mReceiverIds = null;

    //--------------------------------------------
    // basic
    //--------------------------------------------
    public static boolean bShowDebugLog = false;

    public static String PackageName = null;
    public static String AppName = null;
    /**
     * This and the country code keep their initial values until LoadProperty(Context, ...)
     * overwrites them with its arguments, even when those arguments are null.
     */
    public static String CyvilorLoginSystem_UniqueDeviceID = "UDID";
    public static String CyvilorLoginSystem_CountryCode = "kr";
    public static String CyvilorLoginSystem_Android_Install_Url = null;
    public static String CyvilorLoginSystem_Android_Execute_Url = null;
    public static String CyvilorLoginSystem_iOS_Install_Url = null;
    public static String CyvilorLoginSystem_iOS_Execute_Url = null;
    public static String CyvilorLoginSystem_AgreementUrl = null;
    public static String CyvilorLoginSystem_PrivateUrl = null;
    public static String CyvilorLoginSystem_LoginListPriority = null;
    /**
     * Filled by splitting CyvilorLoginSystem_LoginListPriority on commas, and left as it was when
     * that resource is missing.
     */
    public static String[] CyvilorLoginSystem_LoginListPriorityArray = null;

    public static boolean CyvilorLoginSystem_Cyvilor = false;
    public static boolean CyvilorLoginSystem_Guest = false;
    public static String CyvilorLoginSystem_FacebookId = null;
    public static String CyvilorLoginSystem_FacebookMaxInviteCount = null;
    public static String CyvilorLoginSystem_KakaoId = null;
    public static String CyvilorLoginSystem_KakaoSecret = null;
    public static String CyvilorLoginSystem_KakaoPrefKey = null;
    public static boolean CyvilorLoginSystem_KakaoLogLevel = false;
    public static String CyvilorLoginSystem_NaverChannelingKey = null;
    public static String CyvilorLoginSystem_NaverUrlScheme = null;
    public static String CyvilorLoginSystem_BandId = null;
    public static String CyvilorLoginSystem_BandSecret = null;
    public static String CyvilorLoginSystem_BandAppInstall_Title = null;
    public static String CyvilorLoginSystem_BandAppInstall_Message = null;
    public static String CyvilorLoginSystem_BandAppInstall_Yes = null;
    public static String CyvilorLoginSystem_BandAppInstall_No = null;

    public static boolean CyvilorLoginSystem_UseTracking = false;
    public static String CyvilorLoginSystem_CyvilorTrackingGameId = null;
    public static String CyvilorLoginSystem_CyvilorTrackingPlatformId = null;
    public static String CyvilorLoginSystem_InMobilId = null;
    public static boolean CyvilorLoginSystem_UseJumpTap = false;
    public static boolean CyvilorLoginSystem_UseAdBrix = false;

    public static String CyvilorLoginSystem_GoogleId = null;

    /**
     * All members are static, so an instance only logs a line and no state depends on
     * construction.
     */
    public CyvilorLoginSystemProperty() {
        Log.i(TAG, "Init");
    }

    /**
     * Stores the application Context obtained from the given one, then its Resources; both must be
     * set before the private LoadProperty, whose lookups use them. The device ID and country code
     * are written first so debugLog, if enabled, prints the new values. Calling again reloads
     * every resource-backed field.
     */
    public static void LoadProperty(Context context, String uniqueDeviceId, String countryCode) {
        mContext = context.getApplicationContext();
        mRes = mContext.getResources();

        CyvilorLoginSystem_UniqueDeviceID = uniqueDeviceId;
        CyvilorLoginSystem_CountryCode = countryCode;
        LoadProperty();
    }


    /**
     * commit() writes the change synchronously on the calling thread before returning.
     */
    public static void setAppPreferences(String key, int value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putInt(key, value);
        prefEditor.commit();
    }

    /**
     * Returns defValue when the key is missing or reading fails, for example when the key holds a
     * string and getInt throws ClassCastException; defValue doubles as the result variable.
     */
    public static int getAppPreferences(String key, int defValue) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        try {
            defValue = pref.getInt(key, defValue);
        } catch (Exception e) {
        }
        return defValue;
    }

    public static void setAppPreferences(String key, String value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putString(key, value);
        prefEditor.commit();
    }

    /**
     * Same fallback as the int getter: an int or boolean stored under this key makes getString
     * throw, and the caller gets defValue.
     */
    public static String getAppPreferences(String key, String defValue) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        try {
            defValue = pref.getString(key, defValue);
        } catch (Exception e) {

        }
        return defValue;
    }

    public static void setAppPreferences(String key, boolean value) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();

        prefEditor.putBoolean(key, value);
        prefEditor.commit();
    }

    /**
     * Same fallback again: a missing key or a differently typed stored value yields defValue.
     */
    public static boolean getAppPreferences(String key, boolean defValue) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        try {
            defValue = pref.getBoolean(key, defValue);
        } catch (Exception e) {
        }
        return defValue;

    }

    /**
     * Builds gameid then cnt with no leading question mark; with mAppId g1 and mInviteCnt 3 the
     * result is gameid=g1&cnt=3, values concatenated as they stand.
     */
    public static String getFacebookInviteNoticeParams() {
        String ret = "";
        ret += "gameid=" + mAppId;
        ret += "&cnt=" + mInviteCnt;
        return ret;
    }

    /**
     * Joins the endpoint and the parameters with a question mark; the other URL builders follow
     * the same pattern with their own endpoint.
     */
    public static String getFacebookInviteNoticeUrl() {
        return INVITE_NOTICE_URL + "?" + getFacebookInviteNoticeParams();
    }

    /**
     * With mAppId g1 and mSenderId s9 this gives gameid=g1&sendid=s9.
     */
    public static String getFacebookInviteFriendsListParams() {
        String ret = "";
        ret += "gameid=" + mAppId;
        ret += "&sendid=" + mSenderId;
        return ret;
    }

    public static String getFacebookInviteFriendsListUrl() {
        return INVITE_LIST_URL + "?" + getFacebookInviteFriendsListParams();
    }

    /**
     * Extends the list parameters with receiveid; mReceiverIds is inserted as one string, so
     * several receivers must already be joined into it.
     */
    public static String getFacebookInviteConfirmListParams() {
        String ret = "";
        ret += "gameid=" + mAppId;
        ret += "&sendid=" + mSenderId;
        ret += "&receiveid=" + mReceiverIds;
        return ret;
    }

    public static String getFacebookInviteConfirmListUrl() {
        return INVITE_COUNT_URL + "?" + getFacebookInviteConfirmListParams();
    }

    /**
     * Unlike the other builders, the receiver comes from the argument and the parameter is spelled
     * receiveID; a null userid is appended as null.
     */
    public static String getFacebookInvitedUserListParams(String userid) {
        String ret = "";
        ret += "gameid=" + mAppId;
        ret += "&receiveID=" + userid;
        return ret;
    }


    public static String getFacebookInvitedUserListUrl(String userid) {
        return INVITE_GET_URSER_URL + "?" + getFacebookInvitedUserListParams(userid);
    }


    /**
     * Case-sensitive, so KR does not match; throws NullPointerException if LoadProperty was given
     * a null country code.
     */
    public static boolean isLocaleKr() {
        return CyvilorLoginSystem_CountryCode.equals("kr");
    }

    public static boolean isUseTrackingSystem() {
        return CyvilorLoginSystem_UseTracking;
    }

    /**
     * True only for a non-null, non-empty id; this check does not consult the BLS_UseTracking flag
     * that isUseTrackingSystem returns.
     */
    public static boolean isUseCyvilorTracking() {
        return (CyvilorLoginSystem_CyvilorTrackingGameId != null && CyvilorLoginSystem_CyvilorTrackingGameId.length() > 0);
    }

    public static boolean isUseInMobilTracking() {
        return (CyvilorLoginSystem_InMobilId != null && CyvilorLoginSystem_InMobilId.length() > 0);
    }

    public static boolean isUseJumpTapTracking() {
        return CyvilorLoginSystem_UseJumpTap;
    }

    public static boolean isUseAdBrixTracking() {
        return CyvilorLoginSystem_UseAdBrix;
    }

    /**
     * Same test as isUseFacebook, so the two are always true or false together.
     */
    public static boolean isUseFacebookTracking() {
        return (CyvilorLoginSystem_FacebookId != null && CyvilorLoginSystem_FacebookId.length() > 0);
    }

    public static boolean isUseCyvilor() {
        return CyvilorLoginSystem_Cyvilor;
    }

    public static boolean isUseGuest() {
        return CyvilorLoginSystem_Guest;
    }



    /**
     * Each id-based login check is true only for a non-empty value, so an empty resource string
     * counts as off; Cyvilor and Guest instead come from bool resources.
     */
    public static boolean isUseFacebook() {
        return (CyvilorLoginSystem_FacebookId != null && CyvilorLoginSystem_FacebookId.length() > 0);
    }
    public static boolean isUseKakao() {
        return (CyvilorLoginSystem_KakaoId != null && CyvilorLoginSystem_KakaoId.length() > 0);
    }
    public static boolean isUseNaver() {
        return (CyvilorLoginSystem_NaverChannelingKey != null && CyvilorLoginSystem_NaverChannelingKey.length() > 0);
    }
    public static boolean isUseBand() {
        return (CyvilorLoginSystem_BandId != null && CyvilorLoginSystem_BandId.length() > 0);
    }

    public static boolean isUseGoogle() {
        return (CyvilorLoginSystem_GoogleId != null && CyvilorLoginSystem_GoogleId.length() > 0);
    }



    /**
     * Reassigns each field on every call, so a resource removed between loads resets its field to
     * null or false; only the priority array is kept, being replaced only when its string exists.
     * app_name falls back to the package name.
     */
    private static void LoadProperty() {
        PackageName = mContext.getPackageName();
        AppName = getString("app_name", mContext.getPackageName());
        CyvilorLoginSystem_Android_Install_Url = getString("BLS_Android_Install_Url");
        CyvilorLoginSystem_Android_Execute_Url = getString("BLS_Android_Execute_Scheme");
        CyvilorLoginSystem_iOS_Install_Url = getString("BLS_iOS_Install_Url");
        CyvilorLoginSystem_iOS_Execute_Url = getString("BLS_iOS_Execute_Scheme");
        CyvilorLoginSystem_AgreementUrl = getString("BLS_AgreementUrl");
        CyvilorLoginSystem_PrivateUrl = getString("BLS_PrivateUrl");
        CyvilorLoginSystem_LoginListPriority = getString("BLS_LoginListProiority");
        if (CyvilorLoginSystem_LoginListPriority != null) {
            // Splits on commas without trimming: Google, Kakao gives Google and a second entry
            // with a leading space.
            CyvilorLoginSystem_LoginListPriorityArray = CyvilorLoginSystem_LoginListPriority.split(",");
        }
        // 리소스에 값이 없으면 getString은 null을, getBoolean은 기본값을 돌려준다.
        CyvilorLoginSystem_Cyvilor = getBoolean("BLS_Cyvilor", false);
        CyvilorLoginSystem_Guest = getBoolean("BLS_Guest", false);
        CyvilorLoginSystem_FacebookId = getString("BLS_FacebookId");
        CyvilorLoginSystem_FacebookMaxInviteCount = getString("BLS_FacebookMaxInviteCount");
        CyvilorLoginSystem_KakaoId = getString("BLS_KakaoId");
        CyvilorLoginSystem_KakaoSecret = getString("BLS_KakaoSecret");
        CyvilorLoginSystem_KakaoPrefKey = getString("BLS_KakaoPrefKey");
        CyvilorLoginSystem_KakaoLogLevel = getBoolean("BLS_KakaoLogLevel", false);
        CyvilorLoginSystem_NaverChannelingKey = getString("BLS_NaverChannelingKey");
        CyvilorLoginSystem_NaverUrlScheme = getString("BLS_NaverUrlScheme");
        CyvilorLoginSystem_BandId = getString("BLS_BandId");
        CyvilorLoginSystem_BandSecret = getString("BLS_BandSecret");
        CyvilorLoginSystem_BandAppInstall_Title = getString("BLS_BandAppInstall_Title");
        CyvilorLoginSystem_BandAppInstall_Message = getString("BLS_BandAppInstall_Message");
        CyvilorLoginSystem_BandAppInstall_Yes = getString("BLS_BandAppInstall_Yes");
        CyvilorLoginSystem_BandAppInstall_No = getString("BLS_BandAppInstall_No");

        CyvilorLoginSystem_GoogleId = getString("BLS_GoogleId");

        CyvilorLoginSystem_UseTracking = getBoolean("BLS_UseTracking", false);
        CyvilorLoginSystem_CyvilorTrackingGameId = getString("BLS_CyvilorTrackingGameId");
        CyvilorLoginSystem_CyvilorTrackingPlatformId = getString("BLS_CyvilorTrackingPlatformId");
        CyvilorLoginSystem_InMobilId = getString("BLS_InMobiId");

        CyvilorLoginSystem_UseJumpTap = getBoolean("BLS_UseJumpTap", false);
        CyvilorLoginSystem_UseAdBrix = getBoolean("BLS_UseAdBrix", false);

        // Read last so that debugLog, when enabled, prints the fully loaded values.
        bShowDebugLog = getBoolean("BLS_ShowDebugLog", false);
        if (bShowDebugLog) {
            debugLog();
        }
    }

    /**
     * getResourceId returns 0 when no string resource has this name in the app's package, and that
     * case maps to null.
     */
    private static String getString(String key) {
        int resId = getResourceId(key, "string");
        if (resId != 0) {
            return mRes.getString(resId);
        }
        return null;
    }

    /**
     * Same lookup, but a missing resource yields def instead of null.
     */
    private static String getString(String key, String def) {
        int resId = getResourceId(key, "string");
        if (resId != 0) {
            return mRes.getString(resId);
        }
        return def;
    }


    /**
     * Unlike getString, a missing bool is logged twice, as a warning and as an info line, before
     * def is returned.
     */
    private static boolean getBoolean(String key, boolean def) {
        int resId = getResourceId(key, "bool");
        if (resId != 0) {
            return mRes.getBoolean(resId);
        }
        Log.w(TAG, "getBoolean key[" + key + "] is not setup so we decide it to " + def);
        Log.i(TAG, "프로퍼티 설정에서 [" + key + "] 값을 설정해주세요.");
        return def;
    }

    /**
     * Searches the app's own package by name and type; getIdentifier returns 0 when nothing
     * matches, which every caller tests for.
     */
    private static int getResourceId(String resName, String type) {
        return mRes.getIdentifier(resName, type, mContext.getPackageName());
    }


    /**
     * Public, so it may run before loading, when it prints the initial field values. Kakao and
     * Band secrets print as four asterisks when set and null when unset, and the Band install
     * strings are not printed.
     */
    public static void debugLog() {
        Log.i(TAG, "CyvilorLoginSystem VERSION. = " + Consts.VERSION);
        Log.i(TAG, "AppName = " + AppName);
        Log.i(TAG, "PackageName = " + PackageName);
        Log.i(TAG, "CyvilorLoginSystem_UniqueDeviceID = " + CyvilorLoginSystem_UniqueDeviceID);
        Log.i(TAG, "CyvilorLoginSystem_CountryCode = " + CyvilorLoginSystem_CountryCode);
        Log.i(TAG, "CyvilorLoginSystem_Android_Install_Url = " + CyvilorLoginSystem_Android_Install_Url);
        Log.i(TAG, "CyvilorLoginSystem_Android_Execute_Url = " + CyvilorLoginSystem_Android_Execute_Url);
        Log.i(TAG, "CyvilorLoginSystem_iOS_Install_Url = " + CyvilorLoginSystem_iOS_Install_Url);
        Log.i(TAG, "CyvilorLoginSystem_iOS_Execute_Url = " + CyvilorLoginSystem_iOS_Execute_Url);
        Log.i(TAG, "CyvilorLoginSystem_AgreementUrl = " + CyvilorLoginSystem_AgreementUrl);
        Log.i(TAG, "CyvilorLoginSystem_PrivateUrl = " + CyvilorLoginSystem_PrivateUrl);
        Log.i(TAG, "CyvilorLoginSystem_LoginListPriority = " + CyvilorLoginSystem_LoginListPriority);

        Log.i(TAG, "CyvilorLoginSystem_Cyvilor = " + CyvilorLoginSystem_Cyvilor);
        Log.i(TAG, "CyvilorLoginSystem_Guest = " + CyvilorLoginSystem_Guest);
        Log.i(TAG, "CyvilorLoginSystem_FacebookId = " + CyvilorLoginSystem_FacebookId);
        Log.i(TAG, "CyvilorLoginSystem_FacebookMaxInviteCount = " + CyvilorLoginSystem_FacebookMaxInviteCount);
        Log.i(TAG, "CyvilorLoginSystem_KakaoId = " + CyvilorLoginSystem_KakaoId);
        // 비밀값은 설정 여부만 기록한다.
        Log.i(TAG, "CyvilorLoginSystem_KakaoSecret = " + (CyvilorLoginSystem_KakaoSecret != null ? "****" : null));
        Log.i(TAG, "CyvilorLoginSystem_KakaoPrefKey = " + CyvilorLoginSystem_KakaoPrefKey);
        Log.i(TAG, "CyvilorLoginSystem_KakaoLogLevel = " + CyvilorLoginSystem_KakaoLogLevel);
        Log.i(TAG, "CyvilorLoginSystem_NaverChannelingKey = " + CyvilorLoginSystem_NaverChannelingKey);
        Log.i(TAG, "CyvilorLoginSystem_NaverUrlScheme = " + CyvilorLoginSystem_NaverUrlScheme);
        Log.i(TAG, "CyvilorLoginSystem_BandId = " + CyvilorLoginSystem_BandId);
        Log.i(TAG, "CyvilorLoginSystem_BandSecret = " + (CyvilorLoginSystem_BandSecret != null ? "****" : null));
        Log.i(TAG, "CyvilorLoginSystem_GoogleId = " + CyvilorLoginSystem_GoogleId);

        Log.i(TAG, "CyvilorLoginSystem_UseTracking = " + CyvilorLoginSystem_UseTracking);
        Log.i(TAG, "CyvilorLoginSystem_CyvilorTrackingGameId = " + CyvilorLoginSystem_CyvilorTrackingGameId);
        Log.i(TAG, "CyvilorLoginSystem_CyvilorTrackingPlatformId = " + CyvilorLoginSystem_CyvilorTrackingPlatformId);
        Log.i(TAG, "CyvilorLoginSystem_InMobilId = " + CyvilorLoginSystem_InMobilId);
        Log.i(TAG, "CyvilorLoginSystem_UseJumpTap = " + CyvilorLoginSystem_UseJumpTap);
        Log.i(TAG, "CyvilorLoginSystem_UseAdBrix = " + CyvilorLoginSystem_UseAdBrix);
    }
}
