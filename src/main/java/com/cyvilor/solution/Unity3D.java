/*
 * Exposes CyvilorSolution to Unity scripts as static methods. Methods that take a caller name turn
 * each SDK callback into UnityPlayer.UnitySendMessage(caller, name, arg). Caller names the Unity
 * GameObject that receives the message and name matches the callback method, so the receiving
 * script must define methods with those names. The other methods forward calls directly or return
 * a value synchronously.
 */
package com.cyvilor.solution;

import com.cyvilor.CyvilorSolution;
import com.cyvilor.FinishBannerCallback;
import com.cyvilor.PrimaryBannerCallback;
import com.cyvilor.PushCallback;
import com.cyvilor.UserAgreeCallback;
import com.unity3d.player.UnityPlayer;

public class Unity3D
{
    static String TAG = Unity3D.class.getSimpleName();




    public static void DelayedInit()
    {
        // Uses UnityPlayer.currentActivity, so it must be called once the Unity activity exists;
        // no saved state is passed.
        CyvilorSolution.onCreate(UnityPlayer.currentActivity, null);
    }



    public static void ShowPrimaryBanner( final String caller)

    {
        CyvilorSolution.ShowPrimaryBanner(new PrimaryBannerCallback() {
            @Override
            public void onPrimaryBannerClosed() {
                // Callbacks without data send an empty string argument.
                UnityPlayer.UnitySendMessage(caller, "onPrimaryBannerClosed", "");
            }

            @Override
            public void onPrimaryBannerNoAd() {
                UnityPlayer.UnitySendMessage(caller, "onPrimaryBannerNoAd", "");
            }

            @Override
            public void onPrimaryBannerNoMoreToday() {
                UnityPlayer.UnitySendMessage(caller, "onPrimaryBannerNoMoreToday", "");
            }
        });
    }




    public static void ShowUserAgree( final String caller)
    {
        CyvilorSolution.ShowUserAgree(new UserAgreeCallback() {
            @Override
            public void Agree() {
                UnityPlayer.UnitySendMessage(caller, "Agree", "");
            }
        });
    }




    public static void ShowFinishBanner( final String caller )
    {
        CyvilorSolution.ShowFinishBanner(new FinishBannerCallback() {
			@Override
			public void onFinishBannerCancel() {
				UnityPlayer.UnitySendMessage(caller, "onFinishBannerCancel", "");
			}

			@Override
			public void onFinishBannerExit() {
				UnityPlayer.UnitySendMessage(caller, "onFinishBannerExit", "");
			}
		});
    }



    /**
     * Same as the one-argument overload, but with a message and button labels supplied by the
     * caller.
     */
    public static void ShowFinishBanner(final String caller, String msg, String leftButton, String rightButton)
    {
        CyvilorSolution.ShowFinishBanner(msg, leftButton, rightButton, new FinishBannerCallback() {
               @Override
               public void onFinishBannerCancel() {
                UnityPlayer.UnitySendMessage( caller, "onFinishBannerCancel", "" );
            }

            @Override
            public void onFinishBannerExit() {
                UnityPlayer.UnitySendMessage( caller, "onFinishBannerExit", "" );
            }
        });
    }




    public static void SendAppTracking()
    {
        CyvilorSolution.SendAppTracking();
    }




    public static void SetCertUserInfo(String userId, String userName)
    {
        CyvilorSolution.SetCertUserInfo(userId, userName);
    }




    public static void SendAnayticsUserCert()
    {
        CyvilorSolution.SendAnayticsUserCert();
    }




    public static void SendAnayticsUVCert()
    {
        CyvilorSolution.SendAnayticsUVCert();
    }




    public static void GetPushId( final String caller)
    {
        CyvilorSolution.GetPushId(new PushCallback() {
            @Override
            public void PushIdResult(String pushId) {
                // The push id is delivered as the message argument.
                UnityPlayer.UnitySendMessage(caller, "PushIdResult", pushId);
            }
        });
    }




    public static void RegistPushIdtoCyvilorServer()
    {
        CyvilorSolution.RegistPushIdtoCyvilorServer();
    }




    public static String GetCyvilorCode()
    {
        // The code is returned directly to the calling script rather than through a message.
        return CyvilorSolution.GetCyvilorCode();
    }

}
