/*
 * Connects the login system to the Facebook Android SDK through one shared instance, made by the
 * first constructor call. That instance opens and closes the active Session, reads the user's
 * profile and friend lists, shows request dialogs and posts to the feed. Each operation first
 * checks isValid and then runs its SDK call on the UI thread of CyvilorLoginSystem.mActivity. The
 * SDK answers through the callback objects held in fields. These turn Graph objects into
 * FacebookUserInfo values and pass a result code to the static result methods, which notify the
 * registered Listener and, when isNativeJni is true, the matching native method. The activity must
 * forward onActivityResult here so that login and permission flows can finish.
 */
package com.telsalin.login.channel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.PropertyName;
import com.facebook.widget.WebDialog;
import com.telsalin.login.Consts;
import com.telsalin.login.CyvilorLoginSystem;
import com.telsalin.login.CyvilorLoginSystemProperty;
import com.telsalin.login.DebugLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is split between statics shared by every instance (singleton, client id, listener) and
 * fields of the singleton, which several methods reach through Instance() rather than this.
 */
public class AndroidFacebook {
	/*********************
	 * Constants & fields
	 *********************/
	public static final String TAG = AndroidFacebook.class.getSimpleName();

	/**
	 * Set only by the first constructor that runs; later instances never replace it.
	 */
	private static AndroidFacebook mSingleton = null;

	/**
	 * Holds the first element of the array given to initialize.
	 */
	private static String mClientId = null;

	/********************
	 * Listener callback
	 ********************/
	public interface Listener {
		/**
		 * Every listener method gets a Consts result code, RESULT_SUCCESS or RESULT_FAIL in this
		 * class, and is invoked on the UI thread by the matching static result method.
		 */
		public void onLogin(int result);

		public void onLogout(int result);

		/**
		 * me is null whenever result is RESULT_FAIL.
		 */
		public void onGetMyInfo(int result, FacebookUserInfo me);

		/**
		 * friends is null both on failure and on a successful query that returned zero friends, so
		 * check result before reading it.
		 */
		public void onGetFriendsList(int result, FacebookUserInfo[] friends);

		public void onPublish(int result, String postId);

		/**
		 * userIds may be null even when userCounts is positive, as the Graph request callback
		 * reports a count without ids.
		 */
		public void onRequest(int result, int userCounts, FacebookUserInfo[] userIds);
	}

	/**
	 * Static, so a listener set before any instance exists still receives results; when null, only
	 * the native side (if enabled) is told.
	 */
	private static Listener mListener = null;

	List<String> loginPermissions = Arrays.asList("basic_info", "publish_actions");
	List<String> readPermissions = Arrays.asList("basic_info");
	/**
	 * publish passes this list to checkPermissions, which both tests it and uses it as the
	 * permissions to ask for.
	 */
	List<String> publishPermissions = Arrays.asList("publish_actions");
	private String mUserId = ""; // 로그인한 사용자 Id
	private String mUserName = ""; // 로그인한 사용자 이름
	private boolean mIsInitialized = false; // 초기화 여부
	/**
	 * Holds at most one waiting post; a second publish made before the permission answer arrives
	 * replaces the first, and the permission callback sends and then clears it.
	 */
	private Runnable mPendingPublish = null; // 권한 요청 응답 후 보낼 글

	/**
	 * Only the first instance becomes the singleton and is initialized; any later instance keeps
	 * mIsInitialized false, so its gated methods do nothing.
	 */
	public AndroidFacebook(String clientId) {
		if (mSingleton == null) {
			mSingleton = this;
			initialize(new String[] { clientId });
		}
	}

	/**
	 * Same as the other constructor, but the client id comes from CyvilorLoginSystemProperty
	 * instead of an argument.
	 */
	public AndroidFacebook() {
		if (mSingleton == null) {
			mSingleton = this;
			initialize(new String[] { CyvilorLoginSystemProperty.CyvilorLoginSystem_FacebookId });
		}
	}

	/**
	 * 초기화 여부 설정
	 * 
	 * @param init
	 *            초기화될 값
	 */
	public void setInitialized(boolean init) {
		mIsInitialized = init;
	}

	/**
	 * 초기화 여부 반환
	 * 
	 * @return 초기화 여부
	 */
	public boolean isInitialized() {
		// This flag gates isValid, login, logout, onActivityResult and updateViewState; the other
		// request methods are gated indirectly through isValid.
		return mIsInitialized;
	}

	/**
	 * 싱글톤 객체 반환
	 * 
	 * @return 싱글톤 객체
	 */
	public static AndroidFacebook Instance() {
		// Returns null until some constructor has run, so the callback fields reached through it
		// are unavailable before then.
		return mSingleton;
	}

	/**
	 * Each callback object is created once per instance and reused for every request of its kind,
	 * so they keep no per-request state.
	 */
	SessionStatusCallback statusCallback = new SessionStatusCallback(); // 세션 상태 콜백 객체
	GetMyInfoCallback getMyInfoCallback = new GetMyInfoCallback(); // 자신 프로필 조회 콜백 객체
	GetFriendsListCallback getFriendsListCallback = new GetFriendsListCallback(); // 친구 목록 조회 콜백 객체
	GetInviteableFriendsListCallback getInviteableFriendsListCallback = new GetInviteableFriendsListCallback(); // 초대 목록 조회 콜백 객체
	PublishCallback publishCallback = new PublishCallback(); // 쓰기 다이얼로그 콜백 객체
	GraphPublishCallback graphPublishCallback = new GraphPublishCallback(); // 그래프 쓰기 콜백 객체
	RequestCallback requestCallback = new RequestCallback(); // 요청 콜백 객체
	GraphRequestCallback graphRequestCallback = new GraphRequestCallback(); // 그래프 요청 콜백 객체

	/**
	 * Logs one Base64 key hash per signing certificate of the running package; any lookup or
	 * digest failure is swallowed and nothing is logged.
	 */
	private void LogBase64Key() {
		try {
			PackageInfo info = CyvilorLoginSystem.mActivity.getPackageManager().getPackageInfo(CyvilorLoginSystem.mActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A fresh digest per signature keeps each printed hash limited to a single
				// certificate.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * 페이스북 SDK를 초기화시킨다.
	 * 
	 * @param properties
	 * 페이스북 클라이언트 ID를 포함한 배열
	 */
	public void initialize(String[] properties) {
		// Only the first element is read; an empty array throws ArrayIndexOutOfBoundsException
		// before anything else is set.
		mClientId = properties[0];

		LogBase64Key();

		Settings.setPlatformCompatibilityEnabled(true);

		// Set last, so isValid and the other gated methods stay closed until the key logging and
		// the SDK setting have been applied.
		setInitialized(true);

		Log.i(TAG, "Facebook initialized!!");
	}

	/**
	 * 리스너를 등록시킨다.
	 * 
	 * @param listener
	 * 리스너 객체
	 */
	public static void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * 뷰를 업데이트시킨다.
	 * 
	 * @param isLoggedIn
	 * 로그인 여부
	 */
	private void updateViewState(boolean isLoggedIn) {
		// Skips the debug layout entirely while uninitialized.
		if (isInitialized()) {
			DebugLayout.updateViewState(isLoggedIn);
		}
	}

	/**
	 * 페이스북 활성 세션을 검사한다.
	 * 
	 * @return 활성 여부
	 */
	public boolean isValid() {
		// False for three reasons: not initialized, no active session, or a session that is not
		// opened.
		boolean bValid = false;

		if (isInitialized()) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened() && !session.isClosed()) {
				bValid = true;
			}
		}

		return bValid;

	}

	/**
	 * 페이스북 활성 세션을 오픈하고 로그인한다.
	 */
	public void login() {
		// The outcome is not returned here; it reaches the caller later through
		// SessionStatusCallback, which maps the session state to loginResult.
		if (!isInitialized()) {
			Log.e("AndroidFacebook", "login request - not Initialized");
		} else {
			Log.e("AndroidFacebook", "login request");
			// Passing true allows the SDK to show its login UI; the singleton's status callback is
			// registered on the opened session, so it also sees the later CLOSED state from
			// logout.
			Session.openActiveSession(CyvilorLoginSystem.mActivity, true, Instance().statusCallback);
		}
	}

	/**
	 * 페이스북 활성 세션을 닫고, 캐쉬 데이타도 클리어하고, 로그아웃한다.
	 */
	public void logout() {
		// Only an opened session is closed; if none is open, nothing is closed and no logout
		// result is sent.
		if (isInitialized()) {
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				// Dropping the cached token makes the next login ask again; the move to CLOSED is
				// what SessionStatusCallback reports as logout success.
				session.closeAndClearTokenInformation();
				// Clearing the active session makes isValid return false from here on.
				Session.setActiveSession(null);
			}
		}
	}

	/**
	 * 로그인한 유저의 프로파일을 요청한다.
	 */
	public void getMyInfo() {
		Session session = Session.getActiveSession();
		if (!isValid()) {
			Log.w(TAG, "getMyInfo session not opened!!!");
			return;
		}

		Bundle params = new Bundle();
		// The requested fields match the MeResult properties; picture arrives nested as
		// picture.data.url.
		params.putString("fields", "id,name,picture");
		final Request request = new Request(session, "me", params, HttpMethod.GET, getMyInfoCallback);
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
			// 모든 UI 관련은 반드시 Main Thread에서 수행해야함
			@Override
			public void run() {
				// The response is delivered to GetMyInfoCallback.
				Request.executeBatchAsync(request);
			}
		});
	}

	/**
	 * 로그인한 유저의 친구 목록을 요청한다.
	 */
	public void friendsList() {
		Session session = Session.getActiveSession();

		if (!isValid()) {
			Log.w(TAG, "friendsList session not opened!!!");
			return;
		}

		Bundle params = new Bundle();
		// installed is requested so each friend's FacebookUserInfo can carry whether that friend
		// uses the app.
		params.putString("fields", "id,name,installed,picture");
		final Request request = new Request(session, "me/friends", params, HttpMethod.GET, getFriendsListCallback);
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request.executeBatchAsync(request);
			}
		});

	}

	/**
	 * 초대할 수 있는 친구 목록을 조회한다.
	 */
	public void invitableFriendsList() {
		Session session = Session.getActiveSession();

		if (!isValid()) {
			Log.w(TAG, "friendsList session not opened!!!");
			return;
		}

		Bundle params = new Bundle();
		params.putString("fields", "id,name,picture");
		// Results go through getFriendsListResult, the same path as friendsList, so a listener
		// tells the two apart only by the installed flag, which is false for every entry here.
		final Request request = new Request(session, "me/invitable_friends", params, HttpMethod.GET, getInviteableFriendsListCallback);
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request.executeBatchAsync(request);
			}
		});

	}

	/**
	 * 사용자 초대를 위한 다이얼로그를 호출한다.
	 * 
	 * @param dialogTitleMax50
	 * 다이얼로그 제목, MaxString=50
	 * @param inviteMessage
	 * 초대 메시지
	 * @param targetIds_or_invitetokens
	 * 초대할 사용자 고유번호 또는 초대 토큰
	 * @param redirect_Canvas_uri
	 * 리다이렉션 URL
	 * @param dataMax255
	 * 응용프로그램 데이터, MaxString=255
	 */
	public void requestForInvite(final String dialogTitleMax50, final String inviteMessage, final String targetIds_or_invitetokens,
			final String redirect_Canvas_uri, final String dataMax255) {
		if (!isValid()) {
			Log.w(TAG, "request. Attempted to use a Session that was not open. You need to login first.");
			return;
		}

		final Bundle params = new Bundle();

		if (inviteMessage != null && inviteMessage.length() > 0) {

			params.putString("message", inviteMessage);

			// A title longer than 50 characters is dropped rather than cut, for example a
			// 51-character title sends no title at all; data over 255 characters is dropped the
			// same way.
			if (dialogTitleMax50 != null && dialogTitleMax50.length() > 0 && dialogTitleMax50.length() <= 50) {
				params.putString("title", dialogTitleMax50);
			}
			if (targetIds_or_invitetokens != null && targetIds_or_invitetokens.length() > 0) {
				params.putString("to", targetIds_or_invitetokens); // set the ID
																	// or name
																	// of a
																	// friend by
																	// default
			}
			if (redirect_Canvas_uri != null && redirect_Canvas_uri.length() > 0) {
				params.putString("redirect_uri", redirect_Canvas_uri);
			}
			if (dataMax255 != null && dataMax255.length() > 0 && dataMax255.length() <= 255) {
				params.putString("data", dataMax255);
			}
			// Sent on every invite dialog, unlike the optional fields above.
			params.putString("filters", "app_non_users");

			CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The builder reads the active session when the runnable runs, not the one
					// checked by isValid.
					WebDialog requestDialog = (new WebDialog.RequestsDialogBuilder(CyvilorLoginSystem.mActivity, Session.getActiveSession(), params))
							.setOnCompleteListener(Instance().requestCallback).build();
					requestDialog.show();
				}
			});
		} else {
			// With an empty or null invite message no dialog is shown, and the callback is invoked
			// with (null, null), which the callback reports as a failed request.
			Instance().requestCallback.onComplete(null, null);
		}

	}

	/**
	 * 사용자 요청을 위한 다이얼로그를 호출한다.
	 * 
	 * @param targetIds
	 * 요청할 사용자 고유번호
	 * @param title
	 * 다이얼로그 제목
	 * @param message
	 * 메시지
	 * @param redirectUrl
	 * 리다이렉션 URL
	 * @param data
	 * 응용프로그램 데이터
	 */
	public void request(String targetIds, String title, String message, String redirectUrl, String data) {
		if (!isValid()) {
			Log.w(TAG, "request. Attempted to use a Session that was not open. You need to login first.");
			return;
		}

		// Unlike requestForInvite, these values have no length limits and no filters entry is
		// sent.
		final Bundle params = new Bundle();

		// An empty title or message is reported as a failed request, and no dialog is shown.
		if (title == null || message == null || title.length() == 0 || message.length() == 0) {
			Instance().requestCallback.onComplete(null, null);
			return;
		}

		params.putString("title", title);
		params.putString("message", message);

		if (targetIds != null && targetIds.length() > 0) {
			params.putString("to", targetIds); // set the ID or name of a friend
												// by default
		}
		if (redirectUrl != null && redirectUrl.length() > 0) {
			params.putString("redirect_uri", redirectUrl);
		}
		if (data != null && data.length() > 0) {
			params.putString("data", data);
		}

		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebDialog requestDialog = (new WebDialog.RequestsDialogBuilder(CyvilorLoginSystem.mActivity, Session.getActiveSession(), params))
						.setOnCompleteListener(Instance().requestCallback).build();
				requestDialog.show();
			}
		});
	}

	/**
	 * 페이스북 오픈 그래프를 이용하여 글을 기록한다.
	 * 
	 * @param targetIds
	 * 글 적을 대상자 ID
	 * @param title
	 * 이름
	 * @param captionSubTitle
	 * 캡션
	 * @param contents
	 * 본문
	 * @param imageUrl
	 * 사진 URL
	 * @param actionUrl
	 * 링크 URL
	 */
	public void publish(String targetIds, String title, String captionSubTitle, String contents, String imageUrl, String actionUrl) {
		// Only a session that isValid accepts is passed on, which also gives checkPermissions the
		// non-null active session it reads.
		if (!isValid()) {
			Log.w(TAG, "request. Attempted to use a Session that was not open. You need to login first.");
			return;
		}

		// This call may start an asynchronous permission request, so its answer can arrive after
		// this method returns.
		boolean bHasPermission = checkPermissions(Instance().publishPermissions);

		Bundle params = new Bundle();
		// putString accepts null, so a null argument is stored as a null entry in the bundle
		// rather than skipped.
		params.putString("name", title);
		params.putString("caption", captionSubTitle);
		params.putString("description", contents);
		params.putString("link", actionUrl);
		params.putString("picture", imageUrl);

		if (targetIds != null && targetIds.length() > 0) {
			params.putString("to", targetIds);
		}

		Runnable post = new Runnable() {
			@Override
			public void run() {
				// The session is read when the post actually runs, which after a permission
				// request is the session the new permissions were granted on.
				Request request = new Request(Session.getActiveSession(), "me/feed", // 요청 대상: graph object의 id 또는 기존 object의 connection
						params, HttpMethod.POST, Instance().graphPublishCallback);

				// The task is started from inside a UI-thread runnable, matching Android's rule
				// that AsyncTask.execute is called on the main thread; the result lands in
				// GraphPublishCallback.
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		};
		// Without the publish permission the post waits for the answer to the permission request.
		if (bHasPermission) CyvilorLoginSystem.mActivity.runOnUiThread(post);
		else mPendingPublish = post;
	}

	/**
	 * True for an empty subset; for example subset [publish_actions] against [basic_info,
	 * publish_actions] returns true, against [basic_info] returns false.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private boolean checkPermissions(List<String> needPermissions) {
		Session session = Session.getActiveSession();
		// Precondition: an active session exists, since a null session would throw here.
		List<String> permissions = session.getPermissions();
		boolean bHasPermission = false;
		// The check always tests publishPermissions regardless of the needPermissions argument,
		// and requests are made only when some publish permission is missing. The request is
		// asynchronous; once it is answered, the post that waits for it is sent.
		if (isSubsetOf(publishPermissions, permissions)) {
			bHasPermission = true;
		}

		if (!bHasPermission) {
			// Permissions come from the argument, while the test above uses the field.
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(CyvilorLoginSystem.mActivity, needPermissions);
			newPermissionsRequest.setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// The waiting post is sent whatever state or exception the callback receives,
					// so a refused permission surfaces as the post's own failure result.
					if (mPendingPublish != null) CyvilorLoginSystem.mActivity.runOnUiThread(mPendingPublish);
					mPendingPublish = null;
				}
			});
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
		return bHasPermission;
	}

	/***************************
	 * Lifecycle Notifications
	 **************************/
	public void onResume() {
		// Returns when uninitialized and otherwise does nothing further.
		if (!isInitialized()) {
			return;
		}
	}

	
	/**
	 * Without this forwarding the session never learns the outcome of the login or permission
	 * screens, and their callbacks never fire.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isInitialized()) {
			Session session = Session.getActiveSession();
			if (session != null) {
				Session.getActiveSession().onActivityResult(CyvilorLoginSystem.mActivity, requestCode, resultCode, data);	
			}
		}		
	}


	/***************************
	 * Listener callback methods
	 **************************/

	public static void loginResult(final int result) {
		// Posting to the UI thread means listeners and native code run there whatever thread the
		// SDK callback used; the Listener is told before the native side.
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mListener != null)
					mListener.onLogin(result);

				if (CyvilorLoginSystem.isNativeJni())
					AndroidFacebook.loginCallback(result);
			}

		});
	}

	public static void logoutResult(final int result) {
		// Same dispatch order as loginResult: Listener first, then the native callback when
		// enabled.
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mListener != null)
					mListener.onLogout(result);

				if (CyvilorLoginSystem.isNativeJni())
					AndroidFacebook.logoutCallback(result);
			}

		});
	}

	public static void getMyInfoResult(final int result, final FacebookUserInfo me) {
		// Same UI-thread dispatch; me is passed through unchanged, null on failure.
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetMyInfo(result, me);

				if (CyvilorLoginSystem.isNativeJni())
					AndroidFacebook.getMyInfoCallback(result, me);
			}

		});
	}

	public static void getFriendsListResult(final int result, final FacebookUserInfo[] friends) {
		// Same UI-thread dispatch; friends may be null for an empty success or a failure.
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mListener != null)
					mListener.onGetFriendsList(result, friends);

				if (CyvilorLoginSystem.isNativeJni())
					AndroidFacebook.getFriendsListCallback(result, friends);
			}

		});
	}

	public static void requestResult(final int result, final int userCounts, final FacebookUserInfo[] userIds, boolean isCanceled) {
		// Forwards result, count and ids to the Listener and the native callback on the UI thread.
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mListener != null)
					mListener.onRequest(result, userCounts, userIds);

				if (CyvilorLoginSystem.isNativeJni())
					AndroidFacebook.requestCallback(result, userCounts, userIds);
			}
		});
	}

	public static void publishResult(final int result, final String postId) {
		// postId is null for every failure result.
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onPublish(result, postId);

				if (CyvilorLoginSystem.isNativeJni())
					AndroidFacebook.publishCallback(result, postId);
			}

		});
	}

	/************************
	 * Native Callbacks
	 ***********************/
	private native static void loginCallback(int result);

	/**
	 * Each native method matches one result method above and is only reached when
	 * CyvilorLoginSystem.isNativeJni() returns true.
	 */
	private native static void logoutCallback(int result);

	private native static void getMyInfoCallback(int result, FacebookUserInfo me);

	private native static void getFriendsListCallback(int result, FacebookUserInfo[] friends);

	private native static void requestCallback(int result, int userCounts, FacebookUserInfo[] userIds);

	private native static void publishCallback(int result, String postId);

	/************************
	 * Facebook SDK Interfaces
	 ************************/

	/******************************** 로그인 사용자 정보 조회 시작 ********************************/
	public interface Picture extends GraphObject {
		/**
		 * The Graph API returns the picture as an object whose data field holds the image details,
		 * so reading it takes two steps.
		 */
		@PropertyName("data")
		PictureData getData();
	}

	public interface PictureData extends GraphObject {
		@PropertyName("is_silhouette")
		boolean getIs_silhouette();

		@PropertyName("url")
		String getUrl();
	}

	/**
	 * Typed view of the me response; the getters map to the fields requested in getMyInfo.
	 */
	public interface MeResult extends GraphObject {
		@PropertyName("id")
		String getId();

		@PropertyName("name")
		String getName();

		@PropertyName("picture")
		Picture getPicture();
	}
	/******************************** 로그인 사용자 정보 조회 끝 ********************************/

	/******************************** 친구 목록 조회 시작 ********************************/
	public interface FriendInfo extends GraphObject {
		@PropertyName("id")
		String getId();

		@PropertyName("picture")
		Picture getPicture();

		@PropertyName("name")
		String getName();

		@PropertyName("installed")
		boolean getInstalled();

	}

	/**
	 * getData has no PropertyName annotation, so the SDK derives the property name data from the
	 * getter name.
	 */
	public interface FriendsList extends GraphObject {
		GraphObjectList<FriendInfo> getData();
	}
	/******************************** 친구 목록 조회 끝 ********************************/

	/******************************** 요청 시작 ********************************/
	public interface RequestResponseData extends GraphObject {
		/**
		 * Read by GraphRequestCallback, where to becomes the list of selected recipients.
		 */
		@PropertyName("request")
		String getRequest();

		@PropertyName("to")
		GraphObjectList<String> getSelected();

	}
	/******************************** 요청 끝 ********************************/

	/******************************** UnUsed 시작 ********************************/

	public interface UserInfo extends GraphObject {

		@PropertyName("uid")
		String getUid();

		@PropertyName("name")
		String getName();

		@PropertyName("is_app_user")
		boolean getIs_app_user();

		@PropertyName("pic_square")
		String getPic_square();
	}

	public interface UserInfoList extends GraphObject {
		GraphObjectList<UserInfo> getData();
	}

	/******************************** UnUsed 끝 ********************************/

	/*****************
	 * Facebook SDK Callbacks
	 ******************/
	private class SessionStatusCallback implements Session.StatusCallback {

		/**
		 * Called for every session state change; only CLOSED, CLOSED_LOGIN_FAILED, OPENED and
		 * OPENED_TOKEN_UPDATED notify listeners, while any other state only updates the view and
		 * logs when an exception is present.
		 */
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.d(TAG, "Session:" + session + ", State:" + state);

			if (state == SessionState.CLOSED) {
				updateViewState(false);
				logoutResult(Consts.RESULT_SUCCESS);

				DebugLayout.showSelfToast(TAG, "로그아웃 성공.\n");
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				updateViewState(false);
				// The login system is told first, then the Facebook listener and native side
				// through loginResult.
				CyvilorLoginSystem.loginResult(false);
				loginResult(Consts.RESULT_FAIL);

				DebugLayout.showSelfToast(TAG, "로그인 실패.\n");
			} else if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {

				// OPENED_TOKEN_UPDATED also lands here, so a token refresh reports another
				// successful login.
				updateViewState(true);

				CyvilorLoginSystem.loginResult(true);

				// Set only on successful opening; neither failure nor logout here resets it.
				CyvilorLoginSystem.setCyvilorLoginConfirm(true);

				loginResult(Consts.RESULT_SUCCESS);

				DebugLayout.showSelfToast(TAG, "로그인 성공.\n");
			} else {
				if (exception != null) {
					updateViewState(false);
					exception.printStackTrace();

					DebugLayout.showSelfToast(TAG, "세션 Exception 성공.\n" + exception);
				}
			}
		}
	}

	private class GetMyInfoCallback implements Request.Callback {

		@Override
		public void onCompleted(Response response) {
			// On success the picture URL stays null when either the picture or its data is
			// missing.
			if (response.getError() == null) {
				// Response가 GraphObject 타입인 경우
				MeResult me = response.getGraphObjectAs(MeResult.class);
				String pictureUrl = null;
				Picture picture = me.getPicture();
				if (picture != null) {
					PictureData pictureData = picture.getData();
					if (pictureData != null) {
						pictureUrl = pictureData.getUrl();
					}
				}

				// The user id is stored globally so later code can use it as the sender.
				CyvilorLoginSystemProperty.mSenderId = me.getId();
				// The logged-in user is marked as having the app, as the last argument is true.
				FacebookUserInfo userInfo = new FacebookUserInfo(me.getName(), me.getId(), pictureUrl, true);
				getMyInfoResult(Consts.RESULT_SUCCESS, userInfo);

				DebugLayout.showSelfToast(TAG, "프로필 조회 성공\n" + userInfo);
			} else {
				getMyInfoResult(Consts.RESULT_FAIL, null);

				DebugLayout.showSelfToast(TAG, "프로필 조회 실패\n" + response.getError());
			}
		}

	}

	private class GetFriendsListCallback implements Request.Callback {

		@Override
		public void onCompleted(Response response) {
			if (response.getError() == null) {
				FriendsList friendsList = response.getGraphObjectAs(FriendsList.class);
				GraphObjectList<FriendInfo> friendInfos = friendsList.getData();
				// The array is sized from the list, and index fills slots 0 to n-1; for example
				// three friends give an array of three.
				int friendsCount = friendInfos.size();
				if (friendsCount > 0) {
					String pictureUrl = null;
					FacebookUserInfo[] friends = new FacebookUserInfo[friendsCount];
					int index = 0;
					for (FriendInfo friendInfo : friendInfos) {

						// Reset for each friend so a missing picture never reuses the previous
						// friend's URL.
						pictureUrl = null;
						Picture picture = friendInfo.getPicture();
						if (picture != null) {
							PictureData pictureData = picture.getData();
							if (pictureData != null) {
								pictureUrl = pictureData.getUrl();
							}
						}
						FacebookUserInfo userInfo = new FacebookUserInfo(friendInfo.getName(), friendInfo.getId(), pictureUrl, friendInfo.getInstalled()); 
						friends[index++] = userInfo;
						Log.i(TAG, userInfo.toString());
					}
					getFriendsListResult(Consts.RESULT_SUCCESS, friends);
				} else {
					// An empty list still counts as success but passes null instead of an empty
					// array.
					getFriendsListResult(Consts.RESULT_SUCCESS, null);
				}

				DebugLayout.showSelfToast(TAG, "친구 목록 조회 성공\n");
			} else {
				// The listener is notified before the error is logged.
				getFriendsListResult(Consts.RESULT_FAIL, null);

				Log.e(TAG, response.getError().getErrorMessage());
				DebugLayout.showSelfToast(TAG, "친구 목록 조회 실패\n" + response.getError());
			}
		}

	}

	private class GetInviteableFriendsListCallback implements Request.Callback {

		@Override
		public void onCompleted(Response response) {
			if (response.getError() == null) {
				FriendsList friendsList = response.getGraphObjectAs(FriendsList.class);
				GraphObjectList<FriendInfo> friendInfos = friendsList.getData();
				int friendsCount = friendInfos.size();
				// Same conversion as GetFriendsListCallback, except installed is fixed to false.
				if (friendsCount > 0) {
					String pictureUrl = null;
					FacebookUserInfo[] friends = new FacebookUserInfo[friendsCount];
					int index = 0;
					for (FriendInfo friendInfo : friendInfos) {
						pictureUrl = null;
						Picture picture = friendInfo.getPicture();
						if (picture != null) {
							PictureData pictureData = picture.getData();
							if (pictureData != null) {
								pictureUrl = pictureData.getUrl();
							}
						}
						// 친구 user인데 미설치자라서 false
						FacebookUserInfo userInfo = new FacebookUserInfo(friendInfo.getName(), friendInfo.getId(), pictureUrl, false);
						friends[index++] = userInfo;
						Log.i(TAG, userInfo.toString());
					}
					getFriendsListResult(Consts.RESULT_SUCCESS, friends);
				} else {
					getFriendsListResult(Consts.RESULT_SUCCESS, null);
				}

				DebugLayout.showSelfToast(TAG, "초대 가능 친구 목록 조회 성공\n");
			} else {
				getFriendsListResult(Consts.RESULT_FAIL, null);

				Log.e(TAG, response.getError().getErrorMessage());
				DebugLayout.showSelfToast(TAG, "초대 가능 친구 목록 조회 실패\n" + response.getError());
			}
		}
	}

	private class RequestCallback implements WebDialog.OnCompleteListener {

		@Override
		public void onComplete(Bundle values, FacebookException error) {
			// A null values bundle or an error reports requestResult(Consts.RESULT_FAIL, ...); callers pass
			// (null, null) to signal bad input.
			if (values == null || error != null) {
				boolean isCanceled = false;
				if (error != null) {
					if (error instanceof FacebookOperationCanceledException) {
						isCanceled = true;
						// Error는 canceled 때에도 발생하고, error와 values 둘 다 발생할 때도 있음.
						DebugLayout.showSelfToast(TAG, "Request 실패(취소)\n" + error);
					} else {
						DebugLayout.showSelfToast(TAG, "Request 실패(에러)\n" + error);
					}
				}
				requestResult(Consts.RESULT_FAIL, 0, null, isCanceled);
				return;
			}

			// The request id; if it is null, success is reported with zero users and no ids even
			// when recipients were counted.
			String request = values.getString("request");
			int usersCount = 0;
			int i = 0;
			// Counts keys to[0], to[1] and so on until the first missing one; for example with
			// to[0] and to[1] present and to[2] absent, usersCount ends at 2.
			while (true) { // Response에 Count가 없기에 계속 count 해야 함
				String userId = values.getString("to[" + i + "]");
				if (userId != null) {
					i++;
					usersCount++;
					continue;
				}
				break;
			}

			// Sized from the count, so this loop finds every key present and fills every slot.
			FacebookUserInfo[] userIds = new FacebookUserInfo[usersCount];
			for (i = 0; i < usersCount; i++) {
				String userId = values.getString("to[" + i + "]");
				if (userId != null) {
					// 미사용 필드, 그리고 친구 user인데 미설치자라서 false
					userIds[i] = new FacebookUserInfo("", userId, "", false);
					if (i == 0) {
						// Ids are appended to the existing value, not assigned; for recipients a
						// and b this adds a,b, with a comma placed before every id but the first.
						CyvilorLoginSystemProperty.mReceiverIds += userId;
					} else {
						CyvilorLoginSystemProperty.mReceiverIds += ',';
						CyvilorLoginSystemProperty.mReceiverIds += userId;
					}
				} else {
					break;
				}

			}

			DebugLayout.showSelfToast(TAG, "Request 성공 request: " + request + ", usersCount: " + usersCount);
			// Only a non-null request id passes the collected ids on.
			if (request != null) {
				requestResult(Consts.RESULT_SUCCESS, usersCount, userIds, false);
			} else {
				requestResult(Consts.RESULT_SUCCESS, 0, null, false);
			}

		}

	}

	private class GraphRequestCallback implements Request.Callback {

		@Override
		public void onCompleted(Response response) {
			// Zero selected recipients is still RESULT_SUCCESS, but marked canceled.
			if (response.getError() == null) {
				RequestResponseData responseData = response.getGraphObjectAs(RequestResponseData.class);
				GraphObjectList<String> selectedIds = responseData.getSelected();
				int selectedCount = selectedIds.size();
				if (selectedCount > 0) {
					requestResult(Consts.RESULT_SUCCESS, selectedCount, null, false);
				} else {
					requestResult(Consts.RESULT_SUCCESS, 0, null, true);
				}

				DebugLayout.showSelfToast(TAG, "요청 성공\n");
			} else {
				requestResult(Consts.RESULT_FAIL, 0, null, false);

				Log.e(TAG, response.getError().getErrorMessage());
				DebugLayout.showSelfToast(TAG, "요청 실패\n" + response.getError());
			}
		}

	}

	private class PublishCallback implements WebDialog.OnCompleteListener {

		@Override
		public void onComplete(Bundle values, FacebookException error) {
			// When the story is posted, echo the success and the post Id.
			if (error == null) {
				final String postId = values.getString("post_id");
				if (postId != null) {
					publishResult(Consts.RESULT_SUCCESS, postId);

					DebugLayout.showSelfToast(TAG, "Publish 성공\n" + "postId:" + postId);
				} else {
					publishResult(Consts.RESULT_FAIL, null);

					DebugLayout.showSelfToast(TAG, "Publish 실패(취소)\n");
				}
			} else if (error instanceof FacebookOperationCanceledException) {
				publishResult(Consts.RESULT_FAIL, null);

				DebugLayout.showSelfToast(TAG, "Publish 실패(취소)\n" + error);
			} else {
				publishResult(Consts.RESULT_FAIL, null);

				DebugLayout.showSelfToast(TAG, "Publish 실패(에러)\n" + error);
			}
		}

	}

	private class GraphPublishCallback implements Request.Callback {

		@Override
		public void onCompleted(Response response) {
			// A null response is reported as failure before any field is read.
			if (response == null) {
				publishResult(Consts.RESULT_FAIL, null);

				DebugLayout.showSelfToast(TAG, "Graph Publish 실패(에러)\n");
				return;
			}
			GraphObject graphObject = response.getGraphObject();
			// Without a graph object, failure is reported only when the response carries an error.
			if (graphObject == null) {
				FacebookRequestError err = response.getError();
				if (err != null) {
					publishResult(Consts.RESULT_FAIL, null);

					Log.e(TAG, response.getError().getErrorMessage());
					DebugLayout.showSelfToast(TAG, "Graph Publish 실패(에러)\n" + err.getErrorMessage());
				}
				return;
			}

			JSONObject json = graphObject.getInnerJSONObject();

			String postId = null;
			try {
				// The new post's id is the id field of the returned JSON; success is reported only
				// after it is read.
				postId = json.getString("id");
				publishResult(Consts.RESULT_SUCCESS, postId);
				DebugLayout.showSelfToast(TAG, "Graph Publish 성공\n" + "postId:" + postId);
			} catch (JSONException e) {
				DebugLayout.showSelfToast(TAG, "Graph Publish 성공\n" + "파싱 중 오류 발생:" + e.toString());
			}

		}

	}

}
