/*
 * Stand-in for the Facebook SDK 3 Session (sign-in service, not rebuilt): the active session,
 * opened through a sign-in activity started for result. Only the sign-in side's answer opens it:
 * RESULT_OK with an access token (and the granted permissions, comma separated); anything else
 * fails the login, or leaves an open session's permissions as they were.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	public static final String EXTRA_SCOPE = "scope"; // asked permissions, comma separated
	public static final String EXTRA_PLATFORM_COMPATIBILITY = "platform_compatibility";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_GRANTED_SCOPES = "granted_scopes";

	private static volatile Session activeSession = null;

	private SessionState state = SessionState.CREATED;
	private String accessToken = null;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private boolean pendingAuthorization = false;
	private StatusCallback requestCallback = null;

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static final class NewPermissionsRequest {
		private final Activity activity;
		private final List<String> permissions;
		private StatusCallback callback = null;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}

		/** Called once, after the session's own callbacks, with the answer to this request. */
		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** No token is cached, so without the login UI no session can open. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session();
		session.callbacks.add(callback);
		setActiveSession(session);
		session.state = SessionState.OPENING;
		// This stub runs callbacks synchronously on the calling thread, whereas the Facebook SDK
		// posts them through a Handler.
		session.postStateChange(null);
		session.authorize(activity, Collections.<String> emptyList());
		return session;
	}

	private void authorize(Activity activity, List<String> asked) {
		pendingAuthorization = true;
		// This stub targets only the Facebook app's proxy sign-in activity, with none of the
		// Facebook SDK's fallback to a web login dialog.
		Intent intent = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
		intent.putExtra(EXTRA_SCOPE, TextUtils.join(",", asked));
		intent.putExtra(EXTRA_PLATFORM_COMPATIBILITY, Settings.getPlatformCompatibilityEnabled());
		activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || !pendingAuthorization) {
			return false;
		}
		pendingAuthorization = false;
		String token = (resultCode == Activity.RESULT_OK && data != null) ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
		Exception exception = null;
		if (token == null) {
			exception = resultCode == Activity.RESULT_CANCELED ? new FacebookOperationCanceledException("User canceled log in.")
					: new FacebookException("Login failed: no access token.");
			if (state == SessionState.OPENING) {
				state = SessionState.CLOSED_LOGIN_FAILED;
			}
		} else {
			accessToken = token;
			String granted = data.getStringExtra(EXTRA_GRANTED_SCOPES);
			for (String permission : TextUtils.isEmpty(granted) ? new String[0] : granted.split(",")) {
				if (!permissions.contains(permission.trim())) {
					permissions.add(permission.trim());
				}
			}
			state = state == SessionState.OPENING ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED;
		}
		postStateChange(exception);
		StatusCallback callback = requestCallback;
		requestCallback = null;
		if (callback != null) {
			callback.call(this, state, exception);
		}
		return true;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		// Unlike the Facebook SDK, this stub neither rejects read permissions in the request nor
		// refuses while an earlier authorization is still pending.
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		requestCallback = newPermissionsRequest.callback;
		authorize(newPermissionsRequest.activity, newPermissionsRequest.permissions);
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		state = SessionState.CLOSED;
		postStateChange(null);
	}

	private void postStateChange(Exception exception) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, exception);
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", token:" + (accessToken == null ? "null" : "ACCESS_TOKEN_REMOVED") + ", permissions:" + permissions + "}";
	}
}
