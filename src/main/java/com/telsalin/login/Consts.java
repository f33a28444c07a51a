/*
 * Holds shared constants for the login code: numeric result codes for app, auth, network, profile,
 * friend and invite errors, Kakao status codes, the step numbers of the Facebook invite flow, and
 * enums for login steps and login choices. A few static flags are not final, so a change from any
 * caller is seen by every later reader in the process.
 */
package com.telsalin.login;

public class Consts {

    /**
     * Printed first by CyvilorLoginSystemProperty.debugLog, so the log shows this version ahead of
     * the loaded settings.
     */
    public static final String VERSION = "1.0.17";
    final public static int SCREEN_RESOLUTION_WIDTH = 1280;
    final public static int SCREEN_RESOLUTION_HEIGHT = 720;

    final public static int RESULT_SESSION_ERROR = -8888;
    final public static int RESULT_FAIL = -9999;

    final public static int RESULT_ERROR_APP_AUTHMANAGER_INIT = 9101;
    /**
     * The three APP_CHANNELING constants all hold 9102, so a result of 9102 equals each of them,
     * and one switch cannot list more than one of them as separate cases.
     */
    final public static int RESULT_ERROR_APP_CHANNELING_GATE = 9102;
    final public static int RESULT_ERROR_APP_CHANNELING_KEY = 9102;
    final public static int RESULT_ERROR_APP_CHANNELING_KEY_SIGNED = 9102;
    final public static int RESULT_ERROR_APP_PARAMETER_INFO = 9103;
    final public static int RESULT_ERROR_AUTH_TOKEN_NOT_EXIST = 9201;
    final public static int RESULT_ERROR_AUTH_SIGN_NOT_INVALID = 9202;
    final public static int RESULT_ERROR_AUTH_NAVER_LOGIN = 9203;
    final public static int RESULT_ERROR_NETWORK_APPINFO_NOT_INVALID = 9002;
    final public static int RESULT_ERROR_NETWORK_PARAMETER_NOT_INVALID = 9003;
    final public static int RESULT_ERROR_NETWORK_TOKEN_NOT_INVALID = 9004;
    final public static int RESULT_ERROR_NETWORK_PROCESSING = 9009;
    final public static int RESULT_ERROR_NOT_DEFINED = 9999;

    final public static int RESULT_ERROR_PROFILE_ALREADY_EXIST = 1001;
    final public static int RESULT_ERROR_PROFILE_DUPLICATE = 1002;
    final public static int RESULT_ERROR_PROFILE_NOT_EXIST = 1003;

    final public static int RESULT_ERROR_FRIEND_BE_INVITED = 2001;
    final public static int RESULT_ERROR_FRIEND_CANNT_DELETE = 2002;
    final public static int RESULT_ERROR_FRIEND_INFO_NOT_EXIST = 2003;
    final public static int RESULT_ERROR_FRIEND_NOT_ALLOWED = 2004;

    final public static int RESULT_ERROR_INVITE_SHORTURL = 3001;
    final public static int RESULT_ERROR_INVITE_CODE_NOT_EXIST = 3002;
    final public static int RESULT_ERROR_INVITE_URLSCHEME_NOT_EXIST = 3003;

    /**
     * RESULT_SUCCESS and RESULT_OK are both 0, so comparing a result against either one gives the
     * same answer.
     */
    final public static int RESULT_SUCCESS = 0;
    final public static int RESULT_OK = 0;

    final public static int DEFAULT_KAKAO_AUTH_ACTIVITY_CODE = 17797;

    /**
     * 99999 equals none of the Kakao status values below, which are 0, 10 or negative.
     */
    final public static int RESULT_KAKAO_STATUS_NONE = 99999;
    final public static int RESULT_KAKAO_STATUS_SUCCESS = 0;
    final public static int RESULT_KAKAO_STATUS_SUCCESS_NOT_VERIFIED = 10;
    final public static int RESULT_KAKAO_STATUS_NOT_FOUNT = -10;
    final public static int RESULT_KAKAO_STATUS_DEACTIVATED_USER = -11;
    final public static int RESULT_KAKAO_STATUS_INVALID_REQUEST = -12;
    final public static int RESULT_KAKAO_STATUS_UNREGISTERED_USER = -13;
    final public static int RESULT_KAKAO_STATUS_UNSUPPORTED_DEVICE = -14;
    final public static int RESULT_KAKAO_STATUS_CHAT_NOT_FOUND = -15;
    final public static int RESULT_KAKAO_STATUS_MESSAGE_BLOCK_USER = -16;
    final public static int RESULT_KAKAO_STATUS_INVITE_MESSAGE_BLOCKED = -17;
    final public static int RESULT_KAKAO_STATUS_EXCEED_POST_LIMIT = -20;
    final public static int RESULT_KAKAO_STATUS_NOT_STORY_USER = -21;
    final public static int RESULT_KAKAO_STATUS_EXCEED_INVITE_CHAT_LIMIT = -31;
    final public static int RESULT_KAKAO_STATUS_EXCEED_INVITE_CHAT_LIMIT_DAY_QUARTER = -32;
    final public static int RESULT_KAKAO_STATUS_NOT_AUTHORIZED_AGE = -450;
    final public static int RESULT_KAKAO_STATUS_LOWER_AGE_LIMIT = -451;
    final public static int RESULT_KAKAO_STATUS_INVALID_GRANT = -400;
    final public static int RESULT_KAKAO_STATUS_INSUFFICIENT_PERMISSION = -100;
    final public static int RESULT_KAKAO_STATUS_UNKNOWN_ERROR = -500;


    final public static int RESULT_KAKAO_STATUS_UNDER_MAINTENANCE = -9798;



    /**
     * Unlike DEBUG and NATIVE_JNI below, this flag is final, so it cannot be switched at run time.
     */
    final public static boolean USE_BUFFER = false;

    /**
     * Mutable and static: a change made by any caller affects every later reader in the process.
     */
    public static boolean DEBUG = false;
    public static boolean NATIVE_JNI = false;


    public final static int UNITE_LOGIN_CONFIRM_FAIL = 0;
    /**
     * Derived from FAIL, so SUCCESS is 1 and the two stay distinct if FAIL is changed.
     */
    public final static int UNITE_LOGIN_CONFIRM_SUCCESS = UNITE_LOGIN_CONFIRM_FAIL + 1;


    public final static int NAVER_INVITE_TYPE_KAKAO = 0;

    public final static int NAVER_INVITE_TYPE_SMS = 1;


    // 페이스북 초대 진행 단계
    public final static int UNITE_FACEBOOK_INVITE_STATE_CHECK_VALID = 0;  // 체크 유효성
    /**
     * Each state is the previous one plus one, giving CHECK_VALID 0, LOGIN 1, GET_DATA 2, NOTICE
     * 3, LIST 4 and FINISH 5; inserting a state into the chain shifts every later value.
     */
    public final static int UNITE_FACEBOOK_INVITE_STATE_LOGIN = UNITE_FACEBOOK_INVITE_STATE_CHECK_VALID + 1;  // 로그인 하기
    public final static int UNITE_FACEBOOK_INVITE_STATE_GET_DATA = UNITE_FACEBOOK_INVITE_STATE_LOGIN + 1;  // 초대 정보 수신하기
    public final static int UNITE_FACEBOOK_INVITE_STATE_NOTICE = UNITE_FACEBOOK_INVITE_STATE_GET_DATA + 1;  // 초대 공지 보여주기
    public final static int UNITE_FACEBOOK_INVITE_STATE_LIST = UNITE_FACEBOOK_INVITE_STATE_NOTICE + 1;  // 초대 친구 선택하기
    public final static int UNITE_FACEBOOK_INVITE_STATE_FINISH = UNITE_FACEBOOK_INVITE_STATE_LIST + 1;  // 완료

    /**
     * Starts true and, not being final, may be reassigned at run time like DEBUG.
     */
    public static boolean bUseGoogleAutoLogin = true;

    /**
     * Declaration order fixes ordinal(), so None has ordinal 0 and reordering these constants
     * changes every later ordinal.
     */
    public enum LoginStepState {
        None,
        Agree,
        GoogleAutoLogin,
        Select,
        InProgress,
        Login,
    }

    /**
     * None is ordinal 0 here too, and the seven login choices follow it in declaration order.
     */
    public enum LoginSelectType {
        None,
        Cyvilor,
        Facebook,
        Google,
        Naver,
        Kakao,
        Band,
        Guest,
    }
}
