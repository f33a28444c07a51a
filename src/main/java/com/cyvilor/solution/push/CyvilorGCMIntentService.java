/*
 * Receives GCM push messages and turns them into status-bar notifications, and reports the
 * device's registration id to the app. GCMInit registers the device and passes the id to the
 * static Event callback, either at once if it is already registered or later through onRegistered.
 * onMessage reads string extras from the push, shows a toast for non-banner flags, then switches
 * on Flag: banners go through GetBanner, while run-app and URL pushes go through GetNotification.
 * GetNotification appends every message to the static _MessageQueue, which
 * NotiContentBroadcastReceiver and NotiDeleteBroadcastReceiver clear, so the inbox list keeps
 * growing until the user taps or swipes the notification.
 */
package com.cyvilor.solution.push;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CyvilorGCMIntentService extends GCMBaseIntentService
{    
	/**
	 * Values of the "Flag" extra that onMessage switches on; -1 and any value without a case still
	 * get the toast but post no notification.
	 */
	public final static int PUSH_EVENT_GETPUSH		= -1;	// 푸쉬 받기만 함
	public final static int PUSH_EVENT_RUNAPP 		= 0; 	// 앱 실행
	public final static int PUSH_EVENT_URL_HTTP 	= 1;   	// http go URL
	public final static int PUSH_EVENT_URL_MARKET 	= 2; 	// google Market go URL
	public final static int PUSH_EVENT_BANNER 		= 4; 	// Banner Image

    /**
     * Values of the "BannerType" extra, read only for PUSH_EVENT_BANNER pushes, that choose what
     * tapping the banner launches.
     */
    public final static int BANNER_TYPE_NONE 		= 0; 	// 배너 타입 없음
	public final static int BANNER_TYPE_URL 		= 1; 	// Banner Url을 지정하여 해당 URL로 이동
	public final static int BANNER_TYPE_RUN 		= 2; 	// 앱 실행
	
	/**
	 * Buffer size in bytes for the BufferedInputStream in GetURLBitmap.
	 */
	public final static int MAX_BITMAP_BUFFER_SIZE = 10240;
	
	/**
	 * Overwritten by each constructor, so it holds the most recently created instance.
	 */
	public static CyvilorGCMIntentService Ins 		= null;

	public static final String SEND_ID				= "YOUR_GCM_SENDER_ID";		// GCM SenderID
	
    public static final String Tag 					= "GCM";    
    
    /**
     * Shared by all instances; set in GCMInit and fired from GCMInit when an id already exists,
     * and from onRegistered when registration completes.
     */
    static Event _event;
    
	public interface Event
	{
		public void onPushId(String pushId);
	}
	
	
	
	
	
	public CyvilorGCMIntentService() {
        super(SEND_ID);
        Ins = this;
    }
	
	

	
	
	public CyvilorGCMIntentService(String senderId)
	{
		super(senderId);
		Ins = this;
	}
	
	
	
	
    /*
     * 이 함수는 App 내에서 GCM Push를 받기 위한 Activity에서 호출해야 한다
     */
    
    public static Activity _activity 	= null;
    /**
     * Stores the activity and listener in static fields before any check, so onRegistered can
     * reach the listener later. Any exception from the device or manifest checks is logged and
     * swallowed, and in that case the listener is not called.
     */
    public static void GCMInit(Activity act, Event event)
    {
    	_activity 	= act;
    	_event 		= event;

        Log.i(Tag, "@ GCMInit ");

    	try {
            checkLayout(_activity);
            
    		// 디바이스가 GCM서비스를 사용할 수 있는 지 확인하는 코드
        	GCMRegistrar.checkDevice(_activity);
        	
        	// GCM사용을 위해 AndroidManifest.xml을 수정했으면 여기서 정보가 제대로 되었는지 확인한다
        	GCMRegistrar.checkManifest(_activity);
        	
        	// Register 가 안됐는지 확인하고
        	final String sRegID = GCMRegistrar.getRegistrationId(_activity);
        	
        	// An empty id means the device is not registered yet; register returns without
        	// waiting, and the id arrives later in onRegistered.
        	if ("".equals(sRegID))
        	{
        		// 접수 되지 않았으면 접수를 시작한다. 접수 되는 걸 기다릴 필요가 없다.
        		GCMRegistrar.register(_activity, SEND_ID);
        	}
        	else	// 이미 등록되었으면 RegID를 보여주고 callback을 즉시 호출해준다.
        	{
    			Log.d(Tag, "GCM RegID : " + sRegID);
    			
        		if (_event != null)
        		{
        			_event.onPushId(sRegID);
        		}
        	
        	}
        	
        }
        catch (Exception e)
        {
        	Log.d(Tag, "Init Error Check : " + e);
        }
    }

    public static void checkLayout(Context context) {
        final String NOTIFICATION_LAYOUT_NAME = "custom_notification_layout";
        try {
            int notification_layout_id = context.getResources().getIdentifier(NOTIFICATION_LAYOUT_NAME, "layout", context.getPackageName());
        } catch (Exception e) {}
    }

    
    /**
     * Opens the URL and decodes the response into a Bitmap on the calling thread. Any exception,
     * such as a malformed URL or a network error, is logged and gives null, and decodeStream also
     * gives null for data it cannot decode.
     */
    public static Bitmap GetURLBitmap(final String sURL)
    {
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(sURL);
			HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
			BufferedInputStream bis = new BufferedInputStream(connection.getInputStream(), MAX_BITMAP_BUFFER_SIZE);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
					
		} catch (Exception e) {
			Log.e(Tag, "!!!!!!!!!!  GetURLBitmap  Fail : " + sURL);
			bitmap = null;
		}
		return bitmap;
    }
    
    
    /**
     * Chooses the view id "noti_banner" or "noti_icon" by isBanner. With a non-empty URL it
     * downloads the image and returns false if that fails, leaving the view unchanged. With a null
     * or empty URL it sets the app icon. Otherwise it returns true.
     */
    public static boolean SetIcon(final Context context, final RemoteViews rView, final String sURLIcon, final boolean isBanner)
    {
		String packageName 					= context.getPackageName();
		android.content.pm.ApplicationInfo appInfo = context.getApplicationInfo();
		int notiIconID						= context.getResources().getIdentifier((isBanner == true) ? "noti_banner" : "noti_icon", "id", packageName);

		if (sURLIcon != null && sURLIcon.length() > 0)
		{
			Bitmap bitmap = GetURLBitmap(sURLIcon);
			if (bitmap == null) return false;
			
			rView.setImageViewBitmap(notiIconID, bitmap);
		} 
		else 
		{
			rView.setImageViewResource(notiIconID, appInfo.icon);
		}
		
		return true;
    }
    
    
    /**
     * Uses the label of the launcher activity, and falls back to the application label when the
     * activity info cannot be found.
     */
    public static String GetAppName(final Context context)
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
     * Uses the drawable "cyvilor_icon" when present; getIdentifier returns 0 when missing, so the
     * app icon is used instead.
     */
    public static int GetNotiIcon(final Context context)
    {
    	int notiIcon = context.getResources().getIdentifier("cyvilor_icon", "drawable", context.getPackageName());
		Log.v(Tag, "!!!!!!!!!!! GetSmallIcon : " + notiIcon);
		
		if (notiIcon == 0)
		{
			notiIcon = context.getApplicationInfo().icon;
		}
		
		return notiIcon;
    }
    
    
    /**
     * Messages received since the user last tapped or swiped a notification. GetNotification
     * appends to it, and the two notification receivers clear it.
     */
    public static List<CharSequence> _MessageQueue = new ArrayList<CharSequence>();
    
    
    
    /**
     * Builds the notification for non-banner pushes. On Jelly Bean or later it uses
     * NotificationCompat with an inbox or big-picture style; otherwise it fills the custom layout
     * through RemoteViews. Then it sets the sound, a tap action chosen by flag, and a delete
     * intent.
     */
    public static Notification GetNotification
    (
    	final Context 		context, 
    	final int 			flag, 
    	final Intent 		sendIntent, 
    	final String 		sTitle, 
    	final String 		sMsg, 
    	final String 		sURLIcon,
    	final NotiInfo 		notiInfo
    )
    {
		int notiIconID		= GetNotiIcon(context);
		
		String packageName 	= context.getPackageName();
		
    	int iVer = Build.VERSION.SDK_INT; // 3 : cupcake, 4 : donut, 5 : eclair, 8 : froyo, 9 : gingerbread

		Log.v(Tag, "Noti level : " + iVer);

		Notification notification	= null;
		// A banner flag always takes the legacy layout path, even on newer devices.
		boolean useNewNotiVer		= (iVer >= Build.VERSION_CODES.JELLY_BEAN && flag != PUSH_EVENT_BANNER);
		

		CharSequence hsTitle 		= Html.fromHtml(sTitle);
        CharSequence hsMsg  		= Html.fromHtml(sMsg);
        CharSequence hsSummary 		= hsMsg;
        
		// Added on every call, so the queue also counts messages from earlier pushes that were not
		// cleared.
		_MessageQueue.add(hsMsg);
		
		int messageCount = _MessageQueue.size();
		// For example, on the third uncleared push messageCount is 3 and the summary becomes "3
		// new messages"; a single message is shown as itself.
		if ( messageCount > 1)
		{
	        hsSummary = Html.fromHtml(messageCount + " new messages");
		}
        
        /**
         * JellyBean 이후 버전의 新 Notification 을 위한 코드
         */        
		
		if ( useNewNotiVer )
		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
	        .setSmallIcon(notiIconID).
			setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notiIconID)).
        	setContentTitle(hsTitle).
			setContentText(hsSummary).
			setPriority(notiInfo.iPriority);
			
			//NotificationCompat.BigPictureStyle 에서는 이미지 이외 text 를 섞어서 content 를 만들수 없고 제목과 content 를 다른색으로 처리할 수 없다
			//그래서 NotificationCompat.InboxStyle 로 인라인메시지 구현한다 (BigInlineMessage)
			//이미지 싶으면 NotificationCompat.BigPictureStyle 사용
			
	        if( notiInfo.sURLBigPicture == null )	
	        {
		        // With no big-picture URL, the inbox style lists the queued messages, newest
		        // first.
		        NotificationCompat.InboxStyle iStyle = new NotificationCompat.InboxStyle(builder);
		        
		        for (int i=0; i < _MessageQueue.size(); i++)
		        {
		        	// Reverse index: at i = 0 it takes the last element, which is the newest
		        	// message.
		        	CharSequence cSeq = _MessageQueue.get(_MessageQueue.size() -i -1);
		        	int show_message_count = 3;
		        	// Only three lines are shown. With 5 queued messages it adds messages 5, 4 and
		        	// 3, then at i = 3 it sets the summary "+2 more" and stops.
		        	if( i >= show_message_count) {
		        		int remainCount = _MessageQueue.size() - show_message_count;
		        		iStyle.setSummaryText(Html.fromHtml("+"+remainCount+" more"));
		        		break;
		        	}
		        	
		        	iStyle.addLine(cSeq);
		        }
		        builder.setStyle(iStyle);
	        }
	        else	//BigPicture 사용시에는 이미지 + 텍스트 + 색깔
	        {
	        	// If the download fails, no style is set and the notification shows only the title
	        	// and summary.
	        	Bitmap bitmap = GetURLBitmap(notiInfo.sURLBigPicture);
	        	Log.e( Tag,  "notiInfo.sURLBigPicture : " + bitmap );
	        	if (bitmap != null) 
			    {
		   	        NotificationCompat.BigPictureStyle bStyle = new NotificationCompat.BigPictureStyle();
		   	        
			        bStyle.setSummaryText(hsSummary);
			        bStyle.bigPicture(bitmap);
			        builder.setStyle(bStyle);
	            }
	        }
	        
	        notification = builder.build();
		}
		else   
		{
			
			/**
			 * JellyBean 이전 버전 코드
			 */
			Resources res = context.getResources();
			
			int notiTitleID	= res.getIdentifier("noti_title", "id", packageName);
			int notiTimeID	= res.getIdentifier("noti_time", "id", packageName);
			int notiMsgID	= res.getIdentifier("noti_msg", "id", packageName);
	
	        // Legacy path: builds the view from the app's "custom_notification_layout" and fills
	        // it by view-id lookups.
	        int customRayoutID				= res.getIdentifier("custom_notification_layout", "layout", packageName);
			RemoteViews rView 				= new RemoteViews(packageName, customRayoutID); 
	
			// The result is not checked; if the icon download fails, the icon view keeps whatever
			// the layout defines.
			SetIcon(context, rView, sURLIcon, false);
			
			
			rView.setTextViewText(notiTitleID, sTitle);	// 어차피 AppName으로 나오는 자리니까		 
			
			Time time = new Time(Time.getCurrentTimezone());
			time.setToNow();
			// "%k:%M" gives the hour from 0 to 23, space-padded, and two-digit minutes, for
			// example " 9:05".
			rView.setTextViewText(notiTimeID, time.format("%k:%M"));		// NOTI 보낸 시각
			
			rView.setTextViewText(notiMsgID, hsSummary);	// NOTI 메세지
			// Replaces the plain title set above with the HTML-rendered one.
			rView.setTextViewText(notiTitleID, hsTitle);
			
			// The ticker text is the title with HTML markup stripped.
			notification = new Notification(notiIconID, Html.fromHtml(sTitle).toString(), System.currentTimeMillis());
			notification.contentView = rView;
			
		}
		
		
		/**
		 * Sound
		 */
		Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/cyvilor_noti_sound");
		Log.e(Tag, "notiInfo.sound: " + alarmSound);
		
		
		if (alarmSound != null) {
			notification.sound = alarmSound;
		}
		else
		{
			notification.defaults |= Notification.DEFAULT_SOUND;
		}


		/** 
		 *  action 에 따른 해당 처리
		 */
		if (flag == PUSH_EVENT_URL_HTTP || flag == PUSH_EVENT_URL_MARKET)
		{
			// URL flags open sendIntent directly and auto-cancel. Every other flag sends a
			// broadcast to NotiContentBroadcastReceiver, which launches the app, cancels
			// notification id 0 and clears the queue.
			notification.flags 	|= Notification.FLAG_AUTO_CANCEL;	// 터치하면 노티바에서 사라지게 함
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);
			notification.contentIntent = pendingIntent;
		} 
		else
		{
			Log.e("GCMBaseIntentService", "intent flag: " + flag);
	    	
			/** 
			 * Notification Content 부분을 터치하면 BroadcastReceiver를 통해 앱을 실행함.
			 */
			Intent contentIntent 	= new Intent(context, NotiContentBroadcastReceiver.class);
			PendingIntent contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, 0);
			
			notification.contentIntent = contentPendingIntent;
			
		}
		
		
		
		/** 
		 * 화면에서 Notification 을 삭제하면(Swipe로) BroadcastReceiver를 통해 queue clean
		 */
        Intent deleteIntent 					= new Intent(context, NotiDeleteBroadcastReceiver.class);
        // Swiping the notification away fires NotiDeleteBroadcastReceiver, which empties
        // _MessageQueue so the next push starts a new count.
        PendingIntent deletePendingIntent				= PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
        notification.deleteIntent 					= deletePendingIntent;
			
		return notification;
    	
    }
    
    
    /**
     * Builds a legacy Notification whose whole view is the custom layout with the downloaded
     * banner image. It returns null when the image download fails, and onMessage then posts
     * nothing. Tapping it fires sendIntent and dismisses it.
     */
    private Notification GetBanner(final Context context, final Intent sendIntent, final String sTitle, final String sURLIcon)
    {
		String packageName 								= context.getPackageName();
		android.content.pm.ApplicationInfo appInfo 		= context.getApplicationInfo();
		int appIconID			= appInfo.icon;

		int customRayoutID	= context.getResources().getIdentifier("custom_notification_layout", "layout", packageName);
		RemoteViews rView	= new RemoteViews(packageName, customRayoutID);
		
		if (SetIcon(context, rView, sURLIcon, true) == false)
		{
			return null;
		}
		
		Notification notification = new Notification(appIconID, Html.fromHtml(sTitle).toString(), System.currentTimeMillis());
		notification.flags 		|= Notification.FLAG_AUTO_CANCEL;
		notification.defaults 	|= Notification.DEFAULT_SOUND;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, sendIntent, 0);
		notification.contentIntent = pendingIntent;
		notification.contentView = rView;
		
		return notification;
    }
    
    
    
    
    
    
    
    
    
    /**
     * Options read from the push extras. A non-null URLBigPicture switches GetNotification to
     * BigPictureStyle.
     */
    private class NotiInfo
    {
    	public String 		sURLBigPicture;
    	public int			iPriority;
    	public boolean 		isBackgroundIMG;
    	
    	NotiInfo(final Context context, final Intent intent)
    	{
    		// BigPictureStyle 에서는 텍스트 표시 지원이 안됨
    		sURLBigPicture = intent.getExtras().getString("URLBigPicture");
    		
    		String sPriority 			= intent.getExtras().getString("Prior");   
    		// "Prior" is passed to setPriority; NotificationCompat priorities range from -2 to 2.
    		// Non-numeric text throws NumberFormatException.
    		this.iPriority 	= (sPriority != null) ? Integer.parseInt(sPriority) : 0;
    		isBackgroundIMG = true;
    	}
    }
    
    
    @Override
	protected void onMessage(final Context context, final Intent intent)
    {
		Log.d(Tag, "Push Message intent: " + intent);

		// Push 수신 처리.
        if( intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
        	// All numeric extras arrive as strings and are parsed with Integer.parseInt, so
        	// non-numeric text throws here or below.
        	NotiInfo notiInfo 			= new NotiInfo(context, intent);   
        	
			String sPushMsg 			= intent.getExtras().getString("Msg");
			String sFlag 				= intent.getExtras().getString("Flag");
			String sNotiID 				= intent.getExtras().getString("NotiID");
			String sTitle 				= intent.getExtras().getString("Title"); 
			String sURLIcon 			= intent.getExtras().getString("URLIcon"); 
			
			int flag 					= (sFlag != null) ? Integer.parseInt(sFlag) : PUSH_EVENT_RUNAPP;
			// Combined as (notiID << 8) | flag so that each flag gets its own slot. For example,
			// NotiID 3 with Flag 1 gives 769, and a run-app push with no NotiID gives 0, the id
			// that NotiContentBroadcastReceiver cancels. Pushes with the same NotiID and flag
			// replace each other.
			int notiID 					= (sNotiID != null) ? Integer.parseInt(sNotiID) : 0;
        	
			// NotiID가 거의다 없을 것 같으니 Flag 값을 얹어서 NotiID만 들어와도 부하가 거의 안감...
			notiID = (notiID<<8) | flag;
			
			Log.d(Tag, "Push Message : " + sPushMsg + " \t// Flag : " + sFlag + " \t// notiID : " + notiID);
			
			String packageName 						= context.getPackageName();
			PackageManager packageManager			= context.getPackageManager();
			NotificationManagerCompat notiManager	= NotificationManagerCompat.from(context);

			// A missing or empty title falls back to the launcher activity's label.
			if (sTitle == null || sTitle.length() == 0)
			{
				sTitle = GetAppName(context);
			}
			
			// Every non-banner flag shows a toast, including flags with no case in the switch
			// below.
			if (flag != PUSH_EVENT_BANNER) {
				ShowMessage(sPushMsg);
			}
			
			switch (flag)
			{
				case PUSH_EVENT_BANNER:
				{	
					// A banner needs URLIcon; without it nothing is posted and only a log line is
					// written.
					if (sURLIcon != null)
					{
						{
							String sURL 			= intent.getExtras().getString("URL"); 
							String sBannerType 		= intent.getExtras().getString("BannerType"); 
							
							int iBannerType 			= (sBannerType != null) ? Integer.parseInt(sBannerType) : BANNER_TYPE_NONE;
							
							Intent sendIntent 		= null;
							
							// 배너 타입이 없으면 터치에 반응 없음
							if (iBannerType == BANNER_TYPE_NONE || sURL == null)
							{
								sendIntent 		= new Intent();
							}
							else
							{
								if (iBannerType == BANNER_TYPE_URL)
								{
									sendIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sURL));
								}
								else
								if (iBannerType == BANNER_TYPE_RUN)
								{
									// BANNER_TYPE_RUN reopens the app through its launcher intent.
									sendIntent = packageManager.getLaunchIntentForPackage(packageName);
								}
							}
							// BannerType values other than 0, 1 or 2 leave sendIntent null and this line
							// throws.
							sendIntent.setFlags(sendIntent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							
							// Null means the banner image could not be downloaded.
							Notification noti = GetBanner(context, sendIntent, sTitle, sURLIcon);
							
							if (noti != null) {
								notiManager.notify(notiID,  noti);
							}
						}
					}
					else
					{
						Log.e(Tag, "URLIcon is Null");
					}
				}
				break;
				
				
				case PUSH_EVENT_RUNAPP:
				{
					// For this flag, GetNotification does not use this intent; a tap goes through
					// NotiContentBroadcastReceiver instead.
					Intent sendIntent = packageManager.getLaunchIntentForPackage(packageName);
					Notification noti = GetNotification(context, flag, sendIntent, sTitle, sPushMsg, sURLIcon, notiInfo);
					notiManager.notify(notiID, noti);
					
					Log.e(Tag, "!!!!! 555555555555 : " + notiID + "    noti " + noti);
				}
				break;
				
				
				case PUSH_EVENT_URL_HTTP:
				case PUSH_EVENT_URL_MARKET:
				{
					String sURL	 				= intent.getExtras().getString("URL");
					// HTTP and market URLs take the same path; the URL opens in whichever app
					// handles its scheme.
					Intent sendIntent 			= new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sURL));
					
					notiManager.notify(notiID, GetNotification(context, flag, sendIntent, sTitle, sPushMsg, sURLIcon, notiInfo));
				}
				break;
			}
		}
        
        // 수신된 extras 를 로그로 출력
        Bundle extras = intent.getExtras();
        // Logs every extra after handling, whatever the intent's action is.
        for (String key : extras.keySet()){
        	String message = extras.get(key).toString();
            Log.d( Tag, "onMessage. " + key + " : " + message); 
        }
    }
    
    

 	/**
	 * GCM등록 이후 그에 대한 Result를 Callback
	 */
    @Override
    protected void onRegistered(Context context, String regId)
    {
		Log.d( Tag, "onRegistered. regId : " + regId);
		
		if (_event != null)
		{
			// No listener is called if GCMInit was never run.
			_event.onPushId(regId);
		}
    }

 	/**
     *  GCM에러처리 Callback
     */
    @Override
    protected void onError(Context context, String errorId)
    {
		Log.d( Tag, "onError. errorId : " + errorId);
    }
    
    
    
    @Override
    protected void onUnregistered(Context context, String regId)
    {
        Log.d( Tag, "onUnregistered. regId : " + regId);
    }
 
    
    
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.d( Tag, "onRecoverableError. errorId : " + errorId);

        // The base class decides whether the error is retried.
        return super.onRecoverableError(context, errorId);
    }
    
    
    
    
    
    
    /**
     * RemoteViews whose apply ignores the layout and returns a new Button with an opaque red
     * background (ARGB 0xffff0000).
     */
    class CustomRemoteViews extends RemoteViews
    {
        public CustomRemoteViews(String packageName, int layoutId) {
            super(packageName, layoutId);
        }
 
        @Override
        public View apply(Context context, ViewGroup parent) {
            View result = new Button(context);
            result.setBackgroundColor(0xffff0000);
 
            return result;
        }
    }
    
    
    /**
     * The no-argument Handler binds to the Looper of the thread creating the service, which is the
     * main thread for Android services, so the toast appears on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = getApplicationContext();
            Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    
    
    /**
     * Strips the HTML on a new thread and posts the plain text to the handler, which shows it as a
     * long Toast.
     */
    public void ShowMessage(final String sMsg)
    {
        Thread thread = new Thread(new Runnable(){
            public void run() {
            	handler.sendMessage(Message.obtain(handler, 0, Html.fromHtml(sMsg).toString()));
            }
        });
        thread.start();
    }
}
