/*
 * Wraps CyvilorGCMIntentService.GCMInit. The constructor stores the activity and listener and
 * registers at once, and each registration id is forwarded to that listener.
 */
package com.cyvilor.solution.push;

import android.app.Activity;

public class Push 
{
	public interface Event
	{
		public void onPushId(String pushId);
	}
	
	Activity _activity = null;
	Event _event = null;
	
	public Push(Activity act, Event e)
	{
		_activity = act;
		_event = e;
		Init();
	}

	public void PushPermissionCheck()
	{
		
	}
	
	public void Init()
	{
		CyvilorGCMIntentService.GCMInit(_activity, new CyvilorGCMIntentService.Event()
		{
			@Override
			public void onPushId(String pushId) {
				_event.onPushId(pushId);
			}
		});
	}
}
