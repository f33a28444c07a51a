/*
 * Manually exercises the reward list request with fixed sample values and logs the success flag
 * and the message.
 */
package com.cyvilor.solution;

import android.util.Log;

import com.cyvilor.CyvilorSolution;

public class UnitTest 
{
	public static void RewardShow() 
	{
		String gameid = "0019"; 
		String user = "tester@mail.example";
		String type = "naver";
		String plat = "0404";
		String country = "kr";

		
		CyvilorSolution.Reward.ShowList(gameid, user, type, plat, country, new CyvilorSolution.Reward.ShowListCallback() 
        {
        	 
            @Override
            public void onResult(boolean bResult, String msg) 
            {
                // TAG is declared below, but as a static field it is set when the class
                // initialises, before this can run.
                Log.d( TAG, "onResult("+ bResult +")" + msg);
               
            }
        });
	}


    private static String TAG = UnitTest.class.getSimpleName();

}
