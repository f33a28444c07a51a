/*
 * Runs a login flow on top of one Android activity. The current provider, step, agreement flag and
 * confirm code live in static fields, and their setters copy each value into app preferences so
 * onCreate can restore it. The flow shows or hides an overlay FrameLayout that holds the login UI
 * view, and it hands a chosen provider to the AndroidFacebook, AndroidGooglePlus, AndroidKakao or
 * AndroidBand objects. onCreate must run first, because it stores the activity that nearly every
 * other method uses and it builds the overlay. Results reach the host through a registered
 * Listener and, when enabled, through native callbacks, and both are posted to the UI thread.
 */
package com.telsalin.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telsalin.login.Consts.LoginSelectType;
import com.telsalin.login.Consts.LoginStepState;
import com.telsalin.login.analytics.CyvilorAnalyticsSystem;
import com.telsalin.login.channel.AndroidBand;
import com.telsalin.login.channel.AndroidFacebook;
import com.telsalin.login.channel.AndroidGooglePlus;
import com.telsalin.login.channel.AndroidKakao;
import com.telsalin.login.link.KakaoService;
import com.telsalin.login.net.GalaxyHttpDataTaskListener;
import com.telsalin.login.net.GalaxyHttpDataTaskResult;
import com.telsalin.login.net.GalaxyHttpTaskManager;
import com.telsalin.login.net.GalaxyNetUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CyvilorLoginSystem {
  public static final String TAG = CyvilorLoginSystem.class.getSimpleName();
  /**
   * Assigned only in onCreate. Every method that posts to the UI thread, builds a view or shows a
   * dialog uses this field, so those methods need onCreate to have run first.
   */
  public static Activity mActivity = null;
  public static Bundle mSavedInstanceState = null;

  public static AndroidFacebook mFacebook = null;
  public static AndroidKakao mKakaoTalk = null;
  public static AndroidGooglePlus mGooglePlus = null;
  public static AndroidBand mBand = null;

  /**
   * Restored by onCreate from the stored ordinal. loginResult reads it when it reports which
   * provider finished.
   */
  private static LoginSelectType mType = LoginSelectType.None;
  /**
   * setCyvilorUiLayout can write this field directly without persisting it, so the stored step can
   * differ from the step in memory.
   */
  private static LoginStepState mState = LoginStepState.Agree;
  private static boolean mAgree = false; 
  /**
   * Holds Consts.UNITE_LOGIN_CONFIRM_SUCCESS or Consts.UNITE_LOGIN_CONFIRM_FAIL. doNext and
   * setCyvilorUiLayout read it to decide whether a previous login can be resumed.
   */
  private static int mConfirm = 0;

  private static boolean mIsInitialized = false;
  private static FrameLayout mFrameLayout = null;
  private static RelativeLayout mRelativeLayout = null; 
  /**
   * Tells whether the overlay is currently attached to the activity content. setCyvilorUiVisible
   * checks it so the frame is never added twice and is never removed while it is detached.
   */
  private static boolean mIsFrameLayoutVisible = false;
  /**
   * Read once in onCreate from the default display, and not refreshed anywhere else in this class.
   */
  private static int mWidth, mHeight;

  static CyvilorLoginSystemUiView mCyvilorLoginSystemUiView = null;

  private static CyvilorAnalyticsSystem mCyvilorAnalyticsSystem = null;
  public static CyvilorTrackingSystem mCyvilorTrackingSystem = null;

  private static Listener mListener = null;
  private static boolean mUseNativeJni = true;
  private static boolean mUseCyvilorLoginUi = true;


  public static LoginSelectType getType() { return mType; }
  /**
   * Saves the ordinal, not the name. onCreate indexes LoginSelectType.values() with it, so
   * reordering the enum constants changes what a stored value restores to.
   */
  public static void setType(LoginSelectType type) { 
	  mType = type; 
	  CyvilorLoginSystemProperty.setAppPreferences("CyvilorLoginSystem_Type", mType.ordinal());
  } 
  public static LoginStepState getState() { return mState; }
  /**
   * Saved by ordinal, so the same enum-order rule as setType applies to LoginStepState.
   */
  public static void setState(LoginStepState state) { 
	  mState = state;
	  CyvilorLoginSystemProperty.setAppPreferences("CyvilorLoginSystem_State", mState.ordinal());
  }
  public static boolean getAgree() { return mAgree; }
  public static void setAgree(boolean agree) { 
	  mAgree = agree; 
	  CyvilorLoginSystemProperty.setAppPreferences("CyvilorLoginSystem_Agree", mAgree);
  }
  public static int getConfirm() { return mConfirm; }
  public static void setConfirm(int confirm) { 
	  mConfirm = confirm;
	  CyvilorLoginSystemProperty.setAppPreferences("CyvilorLoginSystem_Confirm", mConfirm);
  }
  
  public static boolean isInitialized() { return mIsInitialized; }
  public static void setInitialized(boolean isInitialized) { mIsInitialized = isInitialized; }
  
  public static boolean isCyvilorUiLayoutVisible() { return mIsFrameLayoutVisible; }
  /**
   * Builds a new frame and a new UI view on each call and replaces the old references. The new
   * frame starts detached until setCyvilorUiVisible(true) attaches it.
   */
  public static void setFrameUiLayout() {
	  mFrameLayout = new FrameLayout(mActivity);
	  mFrameLayout.setBackgroundColor(Color.TRANSPARENT);

	  mCyvilorLoginSystemUiView = new CyvilorLoginSystemUiView(mActivity);
	  mCyvilorLoginSystemUiView.initialize(mFrameLayout);
  }
  
  public static int getWidth() { return mWidth; }
  public static int getHeight() { return mHeight;  }
  
  
  /**
   * Goes through the setters, so the preferences are overwritten as well. After the next onCreate
   * the flow starts again at the Agree step with no provider.
   */
  public static void resetCyvilorLoginPreferences() {
    setType(LoginSelectType.None);
    setState(LoginStepState.Agree);
    setConfirm(Consts.UNITE_LOGIN_CONFIRM_FAIL);
    setAgree(false);
  }

  public static void setCyvilorUiVisible(final boolean visible) {
    Log.i(TAG, "setCyvilorUiVisible" + " width: " + getWidth() + ", height: " + getHeight());
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // runOnUiThread runs the block at once when the caller is already on the UI thread, and
    // otherwise queues it. The visibility flag is therefore checked when the block runs, not when
    // the call is made.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mFrameLayout != null) {
          if (visible) {
            if (mIsFrameLayoutVisible == false) {
              mActivity.addContentView(mFrameLayout, params);
              mFrameLayout.setVisibility(View.VISIBLE);
              mIsFrameLayoutVisible = true;
            }
          } else {
            if (mIsFrameLayoutVisible == true) {
              // Tells the UI view to release its content before the frame is hidden and detached.
              mCyvilorLoginSystemUiView.onRelease();
              mFrameLayout.setVisibility(View.INVISIBLE);
              ((ViewGroup) mFrameLayout.getParent()).removeView(mFrameLayout);
              mIsFrameLayoutVisible = false;
            }
          }
          mFrameLayout.requestLayout();
        }
      }
    });
  }

  public static void loadCyvilorUiResource() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mCyvilorLoginSystemUiView != null) {
          mCyvilorLoginSystemUiView.loadResources();
        }
      }
    });
  }

  public static void releaseCyvilorUiResources() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mCyvilorLoginSystemUiView != null) {
          mCyvilorLoginSystemUiView.releaseResource();
        }
      }
    });
  }
  
  /**
   * Picks the next screen from mState. For example, with InProgress, a confirm value of SUCCESS
   * and type Google, it calls listSelectorResult(Google), which hides the overlay and notifies the
   * host. Types missing from the inner switch, such as Kakao, Band and None, lead to no action
   * here.
   */
  public static void doNext() {
	  Log.d(TAG, "doNext : " + mState);
	  switch (mState) {
	  
	  case Agree:
		  callCyvilorAgreementUiLayout();
		  break;
	  case Select:
		  callCyvilorLoginListUiLayout();
		  break;
	  case InProgress:
		  // A failed or missing confirmation sends the user back to the provider list instead of
		  // resuming the stored provider.
		  if( mConfirm == Consts.UNITE_LOGIN_CONFIRM_FAIL) {
			  callCyvilorLoginListUiLayout();
			  
		  } else {
			  Log.i(TAG, "setCyvilorUiLayout listSelectorResult");
			  
			  switch(mType) {
			  case Cyvilor:
				  listSelectorResult(mType);
				  break;
			  case Facebook:
				  listSelectorResult(mType);
				  break;
			  case Google:
				  listSelectorResult(mType);
			      break;	
			  case Naver:
				  listSelectorResult(mType);
			      break;	
			  case Guest:
				  listSelectorResult(mType);
			      break;
			  }
		  }
		  break;
	  }
	  
	  
  }

  
  /**
   * Main entry point for showing the flow. Without agreement it forces the Agree screen. With
   * agreement, Google auto-login and a successful earlier confirm, it calls
   * AndroidGooglePlus.login directly and skips the overlay. Otherwise it defers to doNext.
   */
  public static void setCyvilorUiLayout(boolean isGoogleAutoLogin) {
	  // Stored globally in Consts and read inside the posted block, so the newest value wins even
	  // when this call is queued.
	  Consts.bUseGoogleAutoLogin = isGoogleAutoLogin;
	  
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
    	  
    	if( mAgree == false) {
      	      
      	  // Written straight to the field instead of through setState, so the stored step is left
      	  // unchanged.
      	  mState = LoginStepState.Agree;
      	  doNext();
      	  
        } else {
        	if ( mAgree == true ) {
        		if (Consts.bUseGoogleAutoLogin && mConfirm == Consts.UNITE_LOGIN_CONFIRM_SUCCESS) {
					mGooglePlus = AndroidGooglePlus.Instance();
			        if (mGooglePlus == null){
			        	mGooglePlus = new AndroidGooglePlus();
			        }
			        mGooglePlus.login();
        		}
        		else {
        			doNext();
        		}
	        }
        }
      }
    });
  }
  
  /**
   * Runs on the UI thread, so the nested setCyvilorUiVisible executes at once and the frame is
   * attached before the UI view switches to the Agree page.
   */
  private static void callCyvilorAgreementUiLayout() {
    Log.i(TAG, "callCyvilorLoginListUiLayout");
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setCyvilorUiVisible(true);
        mCyvilorLoginSystemUiView.onChangeState(LoginStepState.Agree);
      }
    });
  }
  
  /**
   * Same ordering as the agreement screen, except the UI view switches to the provider-list page.
   */
  private static void callCyvilorLoginListUiLayout() {
    Log.i(TAG, "callCyvilorLoginListUiLayout");
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setCyvilorUiVisible(true);
        mCyvilorLoginSystemUiView.onChangeState(LoginStepState.Select);
      }
    });
  }

  /**
   * Stores 1 for success and 0 otherwise. doNext and setCyvilorUiLayout treat only these two values
   * as meaningful.
   */
  public static void setCyvilorLoginConfirm(final boolean success) {
	  Log.i(TAG, "setCyvilorLoginConfirm success: " + success);
    // When called off the UI thread the write is queued, so code on that thread that reads
    // getConfirm right afterwards can still see the earlier value.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        setConfirm(success ? Consts.UNITE_LOGIN_CONFIRM_SUCCESS : Consts.UNITE_LOGIN_CONFIRM_FAIL);
      }
    });
  }

  /**
   * Consumes the back key only while the overlay is visible. On the Agree step the exit code is 0
   * and on the Select step it is 1; any other step returns false, so the activity handles back
   * normally.
   */
  private static boolean processKeyBack() {
	  boolean result = false;
	  Log.i(TAG, "pressKeyBack Entry mIsFrameLayoutVisible: " + mIsFrameLayoutVisible);
	  if (mIsFrameLayoutVisible == true) {
		  Log.i(TAG, "pressKeyBack Second Entry mState: " + mState);
		  if (mState == LoginStepState.Agree) {
			  Log.i(TAG, "pressKeyBack Agree!!!");
			  
			  mActivity.runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  exitRequestResult(0);
				  }
			  });
			  
			  result = true;
			  
		  } else if (mState == LoginStepState.Select) {
			  Log.i(TAG, "pressKeyBack Select!!!");
			  
			  mActivity.runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  exitRequestResult(1);
				  }
			  });
			  
			  result = true;
        }
    }
        return result;
  }
  

  // Analytics
  public static void setAnalyticsParams(String gameVer, String userId, String userName) {
    if (mCyvilorAnalyticsSystem == null) {
      mCyvilorAnalyticsSystem = new CyvilorAnalyticsSystem(mActivity);
    }
    mCyvilorAnalyticsSystem.setEventParams(gameVer, userId, userName);
  }

  /**
   * Returns true no matter what the analytics object does with the event.
   */
  public static boolean logEvent(int event) { 
	if (mCyvilorAnalyticsSystem == null) {
    	mCyvilorAnalyticsSystem = new CyvilorAnalyticsSystem(mActivity);
    }
    mCyvilorAnalyticsSystem.logEvent(event);
    return true; 
  }
  
  public static boolean logEvent(String event) {
	if (mCyvilorAnalyticsSystem == null) {
    	mCyvilorAnalyticsSystem = new CyvilorAnalyticsSystem(mActivity);
    }
	mCyvilorAnalyticsSystem.logEvent(event);
    return true;
  }

  
  /**
   * Combines three string hashes into one UUID: the android id hash forms the most significant
   * half, and the device id hash shifted left 32 bits is OR'ed with the SIM serial hash for the
   * least significant half. String.hashCode is fixed by the Java specification, so the same inputs
   * always give the same UUID.
   */
  public static String GetCreateUUID(Context context) {
	  final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	  final String tmDevice, tmSerial, androidId;
	  // Concatenating with an empty string turns a null result into the text "null", so a missing
	  // value still produces a hash instead of throwing.
	  tmDevice = "" + tm.getDeviceId();

	  tmSerial = "" + tm.getSimSerialNumber();

	  androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

	  UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	  String deviceId = deviceUuid.toString();
	  return deviceId;  
  }
  
  
  /*******************************
   * Lifecycle Control
   ********************************/
  public static void onCreate(Context context, Bundle savedInstanceState) {
    // The context must be an Activity, or this cast throws ClassCastException.
    mActivity = (Activity) context;
    mSavedInstanceState = savedInstanceState;
 
    mWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();  // deprecated
    mHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight(); // deprecated
    Log.i(TAG, "onCreate mWidth: " + mWidth + ", mHeight: " + mHeight);
    
    // The property load comes before anything that reads CyvilorLoginSystemProperty, because the
    // Kakao link setup and the preference reads below use values it fills in.
    CyvilorLoginSystemProperty.LoadProperty(mActivity,
    		GetCreateUUID(context), 
    		Locale.getDefault().getCountry().toLowerCase() );

    KakaoService.setAndroidAppLinkInfo(CyvilorLoginSystemProperty.CyvilorLoginSystem_Android_Install_Url,
                                       CyvilorLoginSystemProperty.CyvilorLoginSystem_Android_Execute_Url);
    KakaoService.setIosAppLinkInfo(CyvilorLoginSystemProperty.CyvilorLoginSystem_iOS_Install_Url,
                                   CyvilorLoginSystemProperty.CyvilorLoginSystem_iOS_Execute_Url);

    // The defaults apply when nothing is stored yet. A stored ordinal beyond the enum's current
    // size would throw ArrayIndexOutOfBoundsException.
    mType = LoginSelectType.values()[CyvilorLoginSystemProperty.getAppPreferences("CyvilorLoginSystem_Type", LoginSelectType.None.ordinal())];
	mState = LoginStepState.values()[CyvilorLoginSystemProperty.getAppPreferences("CyvilorLoginSystem_State", LoginStepState.Agree.ordinal())];
	// Restored without the setters, so nothing is written back during startup.
	mConfirm = CyvilorLoginSystemProperty.getAppPreferences("CyvilorLoginSystem_Confirm", Consts.UNITE_LOGIN_CONFIRM_FAIL);
	mAgree = CyvilorLoginSystemProperty.getAppPreferences("CyvilorLoginSystem_Agree", false);
    
    GalaxyNetUtil.initHttpTask(mActivity, null, 1, 1);
    // Registers the shared listener below, so finished HTTP tasks come back to
    // mGalaxyHttpDataTaskListener.
    GalaxyNetUtil.setHttpListener(mGalaxyHttpDataTaskListener);

    // tracking system
    if (CyvilorLoginSystemProperty.isUseTrackingSystem()) {
      // Created only when the property enables it, which is why every lifecycle method checks it
      // for null.
      mCyvilorTrackingSystem = new CyvilorTrackingSystem(context);
      mCyvilorTrackingSystem.onCreate();
    }

    // initilaize
    setFrameUiLayout();
    
    new AndroidFacebook(); // creates the Facebook instance up front
    // Set last, so loginResult, exitRequestResult, onKeyDown and the guarded lifecycle methods
    // ignore calls until the whole setup is done.
    setInitialized(true);

    Log.i(TAG, "onCreate initialize mType: " + mType + ", mState: " + mState + ", mConfirm: " + mConfirm);
  }

  public static void onPause() {
    if (isInitialized()) {
      if (mCyvilorTrackingSystem != null) {
        mCyvilorTrackingSystem.onPause();
      }
    }
  }

  /**
   * Passes resume on to tracking and to the Facebook instance, but only after initialization.
   */
  public static void onResume() {
    if (isInitialized()) {
      if (mCyvilorTrackingSystem != null) {
        mCyvilorTrackingSystem.onResume();
      }
     if (AndroidFacebook.Instance() != null)
       AndroidFacebook.Instance().onResume();
    }
  }
  
  /**
   * Unlike the other lifecycle methods, this does not check isInitialized; it relies only on the
   * Google instance existing.
   */
  public static void onStart() {
		if(AndroidGooglePlus.Instance() != null)
			AndroidGooglePlus.Instance().onStart();
	}
	
  public static void onStop() {
		if(AndroidGooglePlus.Instance() != null)
			AndroidGooglePlus.Instance().onStop();
	}

  /**
   * Hiding the overlay here also releases the UI view's content through onRelease.
   */
  public static void onDestroy() {
    if (isInitialized()) {
      setCyvilorUiVisible(false);

      if (mCyvilorTrackingSystem != null) {
        mCyvilorTrackingSystem.onDestroy();
      }
    }
  }

  /**
   * Hands the same result to every channel instance that exists, in a fixed order: Facebook,
   * Kakao, Band, Google.
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (isInitialized()) {
      if (AndroidFacebook.Instance() != null)
    	  AndroidFacebook.Instance().onActivityResult(requestCode, resultCode, data);
        	  
      if (AndroidKakao.Instance() != null)
    	  AndroidKakao.Instance().onActivityResult(requestCode, resultCode, data);
        	  
      if (AndroidBand.Instance() != null)
    	  AndroidBand.Instance().onActivityResult(requestCode, resultCode, data);
      
      if (AndroidGooglePlus.Instance() != null)
    	  AndroidGooglePlus.Instance().onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The last three methods match the native callbacks exitRequestCallback, loginResultCallback and
   * listSelectorCallback, and receive the same events.
   */
  public interface Listener {
    @Deprecated
    void onCyvilorFacebookInvited(int value);
    @Deprecated
    void onCyvilorFacebookInviteFail(int value);
    @Deprecated
    void onCyvilorFacebookInvitorUser(String facebookId);

    void onLoginResult(LoginSelectType type, boolean result);
    void onExitRequest(int result);
    void onListSelector(LoginSelectType selected);
  }

  public static void setListener(Listener listener) {
    mListener = listener;
  }

  /**
   * Defaults to true. While true, the result methods also call the native methods declared at the
   * end, which need a native implementation registered for this class.
   */
  public static void setUseNativeJni(boolean use) {
    mUseNativeJni = use;
  }

  public static boolean isNativeJni() {
    return mUseNativeJni;
  }

  public static boolean isUseCyvilorLoginUi() {
    return mUseCyvilorLoginUi;
  }

  public static void setUseCyvilorLoginUi(boolean use) {
    mUseCyvilorLoginUi = use;
  }

  /**
   * Returns true when the key was consumed. When Consts.DEBUG is set, the back key is never
   * intercepted.
   */
  public static boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    boolean result = false;
    if (isInitialized()) {
      if (!Consts.DEBUG) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
            result = processKeyBack();
            break;
        }
      }
    }
    return result;
  }

  /**
   * A failure leaves the overlay showing so the user can choose again. Both the listener and the
   * native side receive mType as it is when the block runs.
   */
  public static void loginResult(final boolean success) {
    if (isInitialized()) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (success) {
            setCyvilorUiVisible(false);
            mCyvilorLoginSystemUiView.onChangeState(LoginStepState.InProgress);
          }
          if (mListener != null) {
            mListener.onLoginResult(mType, success);
          }
          if (isNativeJni()) {
            loginResultCallback(mType.ordinal(), success);
          }
        }
      });
    }
  }

  /**
   * Always hides the overlay before reporting. Exit code 0 comes from back on the Agree step and 1
   * from back on the Select step.
   */
  public static void exitRequestResult(final int result) {
    if (isInitialized()) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setCyvilorUiVisible(false);
          if (mListener != null) {
            mListener.onExitRequest(result);
          }
          if (isNativeJni()) {
            exitRequestCallback(result);
          }
        }
      });
    }
  }

  /**
   * Reuses the existing channel instance or creates one. For the Facebook, Kakao and Band
   * instances, an already valid session reports success at once through loginResult(true); the
   * Google instance always starts login. mType is not set here, so callers set it through setType
   * before a result is reported.
   */
  public static void onListSelector(LoginSelectType type) {
    switch(type) {
      case Facebook:
        mFacebook = AndroidFacebook.Instance();
    	if( mFacebook == null ) {
    		
          mFacebook = new AndroidFacebook();
    	}
    	
	    if(mFacebook.isValid()) {
	    	
	      	loginResult(true);
    	} else {
	    	
    	  mFacebook.login();
	    }
        break;
      case Google:
        mGooglePlus = AndroidGooglePlus.Instance();
        if (mGooglePlus == null) {
          mGooglePlus = new AndroidGooglePlus();
        }
        mGooglePlus.login();
        break;
        
      case Kakao:
    	mKakaoTalk = AndroidKakao.Instance();
   	  	if(mKakaoTalk == null) {
   	  		
 	  		mKakaoTalk = new AndroidKakao();  
 	  	}
   	  	
 	  	if(mKakaoTalk.isValid()) {
	    	
 	  		loginResult(true);
 	  	} else {
 	  		
 		  mKakaoTalk.login();
 	  	}
 	  	break;  
        
   	  case Band:
      	mBand = AndroidBand.Instance();
        if(mBand == null) {
          	
           	mBand = new AndroidBand();
        }
       	
       	if(mBand.isValid()) {
    	    	
       		loginResult(true);
       	} else {
       		
        	mBand.login();
       	}

       	break;  	  
   	  
      default:
        break;
    }
  }

  /**
   * Unlike loginResult, this always hides the overlay and moves the UI view to InProgress before
   * telling the host which provider was picked.
   */
  public static void listSelectorResult(final LoginSelectType type) {
    if (isInitialized()) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          setCyvilorUiVisible(false);
          mCyvilorLoginSystemUiView.onChangeState(LoginStepState.InProgress);
          if (mListener != null) {
            mListener.onListSelector(type);
          }
          if (isNativeJni()) {
            listSelectorCallback(type.ordinal());
          }
        }
      });
    }
  }

  /**
   * Chooses Korean or English text with isLocaleKr. Cancelling and the exit button both finish the
   * activity.
   */
  public static void displayNewVersionDialog(final String urlName) {
    new AlertDialog.Builder(mActivity)
      .setTitle(CyvilorLoginSystemProperty.isLocaleKr() ? "업데이트" : "Update")
      .setMessage(CyvilorLoginSystemProperty.isLocaleKr() ? "다음 버전으로 업데이트가 가능합니다" : "The update is available (Most probably more cool features and content)!")
      .setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          mActivity.finish();
          return;
        }
      })
      .setPositiveButton(CyvilorLoginSystemProperty.isLocaleKr() ? "업데이트" : "Update", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // If no app can open the URL, or the URL is null, the error is only logged and the
          // activity keeps running.
          try {
            Uri uri = Uri.parse(urlName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
            mActivity.finish();
          } catch(ActivityNotFoundException anfe) {
            Log.e(TAG, "url is not corrected check url." + urlName);
          } catch (NullPointerException npe) {
            Log.e(TAG, "url is null");
          }
        }
      })
      .setNegativeButton(CyvilorLoginSystemProperty.isLocaleKr() ? "종료" : "Exit", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          mActivity.finish();
        }
      })
      .show();
  }

  /**
   * Each finished task is handled on the UI thread, because the UI view and the dialog are touched
   * there.
   */
  static GalaxyHttpDataTaskListener mGalaxyHttpDataTaskListener = new GalaxyHttpDataTaskListener() {
    @Override
    public void OnHttpDataTaskProgressUpdate(int iPercentage) {  }

    @Override
    public void OnHttpDataTaskFinish(final GalaxyHttpDataTaskResult result) {
      if (result != null) {
        mActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            switch (result.getDataType()) {
              // PNG and JPEG results are handled the same way: the bytes are passed to the UI view
              // as a profile image, keyed by the URL they came from.
              case GalaxyHttpTaskManager.HTTP_IMAGE_PNG:
                if (Consts.DEBUG) Log.i(TAG, "OnHttpDataTaskFinish HTTP_IMAGE_PNG");
                if (result.getHttpData() != null) {
                  mCyvilorLoginSystemUiView.loadProfile(result.getUrl(), result.getHttpData());
                }
                break;
              case GalaxyHttpTaskManager.HTTP_IMAGE_JPEG:
                if (Consts.DEBUG) Log.i(TAG, "OnHttpDataTaskFinish HTTP_IMAGE_JPEG");
                if (result.getHttpData() != null) {
                  mCyvilorLoginSystemUiView.loadProfile(result.getUrl(), result.getHttpData());
                }
                break;
              case GalaxyHttpTaskManager.HTTP_BINARY:
                if (Consts.DEBUG) Log.i(TAG, "OnHttpDataTaskFinish HTTP_BINARY");

                break;
              case GalaxyHttpTaskManager.HTTP_BINARY_ANALYTICS_UV:
                if (Consts.DEBUG) Log.i(TAG, "OnHttpDataTaskFinish HTTP_BINARY_ANALYTICS_UV");
                break;
              // Decodes the body as UTF-8 JSON and reads its "result" field.
              case GalaxyHttpTaskManager.HTTP_BINARY_ANALYTICS_USER:
                if (Consts.DEBUG) Log.i(TAG, "OnHttpDataTaskFinish HTTP_BINARY_ANALYTICS_USER");
                if (result.getHttpData() != null) {
                  String jsonText = "";
                  try {
                    jsonText = new String(result.getHttpData(), "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonText);

                    // getString throws JSONException when the key is absent, which ends in the
                    // catch below with no dialog shown.
                    String resultString = jsonObject.getString("result");
                    if (resultString == null) resultString = "";
                    if (Consts.DEBUG) Log.i(TAG, "HTTP_BINARY_ANALYTICS_USER: " + resultString);

                    // anything other than "true"/"false" is a store URL for a newer version
                    if (resultString.equalsIgnoreCase("true") ||
                        resultString.equalsIgnoreCase("false")) {

                    } else {
                      if (Consts.DEBUG) Log.i(TAG, "Go to market!!!!! URL: " + resultString);
                      displayNewVersionDialog(resultString);
                    }
                  } catch (UnsupportedEncodingException e) {
                    // Decoding and parsing failures are only printed and shown nowhere else.
                    e.printStackTrace();
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                } else {
                  if (Consts.DEBUG) Log.i(TAG, "HTTP_BINARY_ANALYTICS_USER: " + "");
                }
                break;
            }
          }
        });
      }
    }

    @Override
    public void OnHttpDataTaskError(Exception ex) {

    }

    @Override
    public void OnHttpDataTaskCancel() {

    }
  };

  // jni method
  @Deprecated
  public static native void cyvilorFacebookInvitedCallback(int status);
  @Deprecated
  public static native void cyvilorFacebookInviteFailCallback(int status);
  @Deprecated
  public static native void cyvilorFacebookInvitorUserCallback(String from); 

  /**
   * The native side gets the exit code as the same int that onExitRequest receives.
   */
  public static native void exitRequestCallback(int result);
  /**
   * The type is passed as a LoginSelectType ordinal, so the native code depends on the enum's
   * constant order.
   */
  public static native void loginResultCallback(int type, boolean result);
  public static native void listSelectorCallback(int type);
}
