/*
 * Stand-in for the Facebook SDK 3 WebDialog (sign-in service, not rebuilt): instead of the web
 * page, a plain dialog showing the request's title and message with two buttons. Send stores the
 * app request in the stand-in graph and completes with its id ("request") and the recipients of
 * the "to" parameter ("to[0]", "to[1]", ...); Cancel, or canceling the dialog, completes with a
 * FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialog extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final Bundle parameters;
	private final OnCompleteListener onCompleteListener;
	private boolean completed = false;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.parameters = parameters;
		this.onCompleteListener = listener;
		setTitle(parameters.getString("title"));
		setMessage(parameters.getString("message"));
		setButton(BUTTON_POSITIVE, "Send", this);
		setButton(BUTTON_NEGATIVE, "Cancel", this);
		setOnCancelListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != BUTTON_POSITIVE) {
			onCancel(dialog);
			return;
		}
		Bundle values = new Bundle();
		JSONObject request = new JSONObject();
		try {
			for (String key : parameters.keySet()) {
				request.put(key, parameters.getString(key));
			}
		} catch (JSONException e) {
			complete(null, new FacebookException(e.toString()));
			return;
		}
		String to = parameters.getString("to");
		String[] recipients = to == null ? new String[0] : to.split(",");
		for (int i = 0; i < recipients.length; i++) {
			values.putString("to[" + i + "]", recipients[i].trim());
		}
		values.putString("request", Request.addGraphObject(request));
		complete(values, null);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		complete(null, new FacebookOperationCanceledException("User canceled the request."));
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			if (onCompleteListener != null) {
				onCompleteListener.onComplete(values, error);
			}
		}
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("Attempted to use a Session that was not open.");
			}
			this.context = context;
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}
}
