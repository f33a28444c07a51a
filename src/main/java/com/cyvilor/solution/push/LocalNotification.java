/*
 * Schedules and shows local notifications through AlarmManager. Start sets a one-shot RTC_WAKEUP
 * alarm whose broadcast comes back to onReceive with the text in the "Msg" extra, and Cancel
 * removes it by the same request code. onReceive shows AlertActivity when TestMode is ALERT, posts
 * a notification when the app is not in the foreground or TestMode is NOTI, and otherwise shows
 * nothing. TestMode is a static shared by all callers.
 */
package com.cyvilor.solution.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalNotification extends BroadcastReceiver 
{
	public final static String Tag 			= "LocalNotification";
	public final static String Msg 			= "Msg";

	public enum ETestMode
	{
		NONE,
		ALERT,		// 무조건 AlertDialog만 뜸
		NOTI		// 무조건 Noti만 띄움
	}
	
	public static ETestMode TestMode = ETestMode.NONE;
	
	
	
	public static boolean IsForeground(final Context context)
	{
        // The app counts as foreground when its own process has foreground importance, that is,
        // one of its activities is in front.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info for the calling process itself.
        ActivityManager.getMyMemoryState(info);
        return(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(Tag, " onReceive  " + context + "    " + intent.getExtras().getString(Msg));
		
		String sMsg 			= intent.getExtras().getString(Msg);
				
		// ALERT is checked first. With NONE and the app in the foreground, the message is dropped.
		if (TestMode == ETestMode.ALERT)
		{
			ShowAlertDialog(context, sMsg);
		}
		else
		if ((IsForeground(context) == false || TestMode != ETestMode.NONE))
		{
			NotificationManagerCompat notiManager	= NotificationManagerCompat.from(context);
			
			Intent sendIntent =  context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			sendIntent.setFlags(sendIntent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Every local notification uses id -1, so each one replaces the previous one.
			notiManager.notify(-1, GetNotification(context, sendIntent, sMsg));
		}
	}
	
	
	/**
	 * Fires after sec seconds, for example sec = 60 gives now + 60000 ms. sec * 1000 is int
	 * arithmetic and overflows above 2147483 seconds. Calling again with the same notifyID
	 * replaces the pending alarm, and FLAG_UPDATE_CURRENT stores the new message.
	 */
	public static void Start(final Activity act, final int notifyID, final int sec, final String sMsg)
	{
		AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(act, LocalNotification.class);
		intent.putExtra(Msg, sMsg);
			
	    //PendingIntent는 notifyID로 구분된다.
	    //notifyID가 중복되는 pendingIntent가 존재하면 다른 pendingIntent라고 인식하지 않는다.
	 
	    //이 pendingIntent는 Broadcast로서 receiver의 onReceive가 호출된다.
	    PendingIntent sender = PendingIntent.getBroadcast(act, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sec * 1000, sender);
	}
	
	
	/**
	 * Matches the alarm set by Start because the component and request code are the same;
	 * PendingIntent matching ignores extras, so the message is not needed here.
	 */
	public static void Cancel(Activity act, int notifyID)
	{
		Intent intent = new Intent(act, LocalNotification.class);
		PendingIntent sender = PendingIntent.getBroadcast(act, notifyID, intent, 0);
	    AlarmManager am = (AlarmManager)act.getSystemService(Context.ALARM_SERVICE);
	    am.cancel(sender);
	}
	
	
	/**
	 * Same lookup as CyvilorGCMIntentService.GetAppName.
	 */
	private static String _GetAppName(final Context context)
    {
        PackageManager pm 			= context.getPackageManager();
        ComponentName component 	= pm.getLaunchIntentForPackage(context.getPackageName()).getComponent();
        ActivityInfo activityInfo 	= null;
        
		try {
			activityInfo = pm.getActivityInfo(component, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
		}
        String sTitle = activityInfo.loadLabel(pm).toString();
        if (sTitle == null)
        {
        	sTitle = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        }
        return sTitle;
    }
	
	
	/**
	 * Fills the custom layout with the app icon, app name, today's date and the message. The
	 * notification auto-cancels, plays the default sound and opens sendIntent when tapped.
	 */
	public static Notification GetNotification(final Context context, final Intent sendIntent, final String sMsg)
    {
		String packageName 			= context.getPackageName();
		
		Resources res 				= context.getResources();
		int appIconID				= context.getApplicationInfo().icon;
		int notiIconID				= res.getIdentifier("noti_icon", "id", packageName);
		int notiTitleID				= res.getIdentifier("noti_title", "id", packageName);
        int notiDayID				= res.getIdentifier("noti_day", "id", packageName);
		int notiMsgID				= res.getIdentifier("noti_msg", "id", packageName);
        int notificationLayoutID	= res.getIdentifier("custom_notification_layout", "layout", packageName);

        RemoteViews rView 			= new RemoteViews(packageName, notificationLayoutID);
        
		rView.setImageViewResource(notiIconID, appIconID);
		
		
		String sTitle = _GetAppName(context);
		rView.setTextViewText(notiTitleID, sTitle);	// 어차피 AppName으로 나오는 자리니까		 
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		// Shows only the date, with no time of day, unlike the push notification's "%k:%M".
		rView.setTextViewText(notiDayID, sdFormat.format(new Date()));	// NOTI 보낸 날짜
		rView.setTextViewText(notiMsgID, sMsg);	// NOTI 메세지
		

		Notification notification = new Notification(appIconID, sTitle, System.currentTimeMillis());		
		
		notification.flags 		|= Notification.FLAG_AUTO_CANCEL;	
		notification.defaults 	|= Notification.DEFAULT_SOUND;

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);
		notification.contentIntent = pendingIntent;
		notification.contentView = rView;
		
		return notification;
    }
	
	
	/**
	 * Starts AlertActivity through a one-shot PendingIntent, passing the push type, app name and
	 * message as extras. A failure to send is logged and otherwise ignored.
	 */
	public static void ShowAlertDialog(final Context context, final String sMsg)
	{
		// 알럿창 형태로 노티를 출력해야하는 경우
		String sTitle = _GetAppName(context);
		
		Intent popupIntent 	= new Intent(context, AlertActivity.class);
		
		// push를 받았을 때 알럿창 형태로 받는 경우는 앱이 foreground상태에서 받게 된다고 보고 처리함.
		// 따라서 CyvilorGCMIntentService.onMessage에 정의된 PUSH_EVENT_RUNAPP 형태일 때 처리됨.
		popupIntent.putExtra("pushType", CyvilorGCMIntentService.PUSH_EVENT_RUNAPP);
		popupIntent.putExtra("titleName", sTitle);
		popupIntent.putExtra("pushMsg", sMsg);
		popupIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		PendingIntent pendingIntent 	= PendingIntent.getActivity(context, 0, popupIntent, PendingIntent.FLAG_ONE_SHOT);
		try {
			Log.e( "GCM", "!!!!!!!!!! Dialog  Msg" );
			pendingIntent.send();
			Log.e( "GCM", "222222222222222222222 Dialog Msg" );
			
		} catch (Exception e) {
			Log.d("GCM", "AlertDialog's PendingIndent Error : " + e);
		}
	}
}
