/*
 * Bridges native code to the reward service. Native code calls these static methods, which start
 * requests on CyvilorSolution.Reward. Each result callback wraps a call to the matching native
 * method in an EventQueue.NativeCallBack and passes it to EventQueue.PushEvent, so the native
 * result method runs from the queue and not inside the reward callback. The remaining methods
 * switch the service's logging and its test or real mode.
 */
package com.cyvilor.solution;

import android.util.Log;

import com.cyvilor.CyvilorSolution;
import com.cyvilor.EventQueue;

public class Native {
    static String TAG = Native.class.getSimpleName();

    public static void RewardShowList(String gameid, String user, final String type, String plat, String country) {
        CyvilorSolution.Reward.ShowList(gameid, user, type, plat, country, new CyvilorSolution.Reward.ShowListCallback() {
            @Override
            public void onResult(final boolean bResult, final String msg) {
                Log.d(TAG, "RewardShowList-onResult(" + bResult + ")" + msg);
                // The results are captured as final so the queued callback can still use them
                // after onResult returns.
                EventQueue.PushEvent(new EventQueue.NativeCallBack() {
                    @Override
                    public void NativeRun() {
                        RewardShowListResult(bResult, msg);
                    }
                });
            }
        });
    }

    /**
     * Implemented outside Java through JNI; it receives the success flag and the service message.
     */
    public native static void RewardShowListResult(boolean bResult, String msg);


    public static void RewardCheckEvent(String gameid, String user, final String type, String plat, String country, String eventid) {
        CyvilorSolution.Reward.EventEnable(gameid, user, type, plat, country, eventid, new CyvilorSolution.Reward.EventEnableCallback() {
            @Override
            public void onResult(final boolean bResult, String msg) {
                Log.d(TAG, "RewardCheckEvent-onResult : " + bResult);
                EventQueue.PushEvent(new EventQueue.NativeCallBack() {

                    @Override
                    public void NativeRun() {
                        // The service message is not forwarded; native code gets only the success
                        // flag.
                        RewardCheckEventResult(bResult);
                    }
                });
            }
        });
    }

    public native static void RewardCheckEventResult(boolean bResult);


    /**
     * Unlike the other requests, this one passes extra through to the coupon request. Type is not
     * needed by the callback, so it is not final.
     */
    public static void RewardRequestCoupon(String gameid, String user, String type, String plat, String country, String eventid, String extra) {
        CyvilorSolution.Reward.RequestCoupon(gameid, user, type, plat, country, eventid, extra, new CyvilorSolution.Reward.RequestCouponCallback() {
            @Override
            public void onResult(final boolean bResult, String msg) {
                Log.d(TAG, "RewardRequestCoupon-onResult : " + bResult);
                EventQueue.PushEvent(new EventQueue.NativeCallBack() {

                    @Override
                    public void NativeRun() {
                        RewardRequestCouponResult(bResult);
                    }
                });
            }
        });
    }

    public native static void RewardRequestCouponResult(boolean bResult);

    public static void Reward_SetEnableLog() {
        CyvilorSolution.Reward.EnableLog();
    }

    public static void Reward_SetDisableLog() {
        CyvilorSolution.Reward.DisableLog();
    }

    public static void Reward_SetTestMode() {
        CyvilorSolution.Reward.TestMode();
    }

    public static void Reward_SetRealMode() {
        CyvilorSolution.Reward.RealMode();
    }
}
