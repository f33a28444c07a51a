/*
 * Stand-in for the Facebook SDK 3 Request (sign-in service, not rebuilt): graph requests answered
 * from a small in-memory graph that a run seeds with setGraphObject (for example "me",
 * "me/friends", "me/invitable_friends"). A GET answers the object at its path, keeping only the
 * asked "fields" (of each "data" entry for a connection); a POST to "me/feed" needs the
 * publish_actions permission, stores the post under a new id and answers that id; any other path,
 * or a session that is not open, answers a FacebookRequestError.
 */
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();
	private static long lastId = 1000;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		// execute() uses AsyncTask's serial executor; the SDK runs batches on its Settings
		// executor instead.
		task.execute();
		return task;
	}

	/** Seeds (or, with null, removes) the graph object at a path. */
	public static synchronized void setGraphObject(String path, JSONObject object) {
		if (object == null) {
			graph.remove(path);
		} else {
			graph.put(path, object);
		}
	}

	/** Stores a new object (a post, an app request) under a new id and returns the id. */
	public static synchronized String addGraphObject(JSONObject object) {
		String id = String.valueOf(++lastId);
		try {
			graph.put(id, new JSONObject(object.toString()).put("id", id));
		} catch (JSONException e) {
			throw new FacebookException(e.toString());
		}
		return id;
	}

	public static synchronized void clearGraph() {
		graph.clear();
	}

	Response executeAndWait() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError(2500, "OAuthException", "An active access token must be used to query information about the current user."));
		}
		try {
			synchronized (Request.class) {
				if (httpMethod == HttpMethod.POST) {
					if (!graphPath.equals("me/feed")) {
						return new Response(null, new FacebookRequestError(100, "GraphMethodException", "Unsupported post request."));
					}
					if (!session.getPermissions().contains("publish_actions")) {
						return new Response(null, new FacebookRequestError(200, "OAuthException", "(#200) The user hasn't authorized the application to perform this action"));
					}
					JSONObject post = new JSONObject();
					for (String key : parameters.keySet()) {
						post.put(key, parameters.get(key));
					}
					return new Response(new JSONObject().put("id", addGraphObject(post)), null);
				}
				JSONObject object = graph.get(graphPath);
				if (object == null) {
					return new Response(null, new FacebookRequestError(100, "GraphMethodException", "Unsupported get request."));
				}
				JSONObject answer = new JSONObject(object.toString());
				String fields = parameters.getString("fields");
				if (fields != null) {
					JSONArray data = answer.optJSONArray("data");
					if (data == null) {
						answer = pick(answer, fields);
					} else {
						for (int i = 0; i < data.length(); i++) {
							data.put(i, pick(data.getJSONObject(i), fields));
						}
					}
				}
				return new Response(answer, null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(-1, "JSONException", e.toString()));
		}
	}

	private static JSONObject pick(JSONObject object, String fields) throws JSONException {
		JSONObject picked = new JSONObject();
		for (String field : fields.split(",")) {
			if (object.has(field.trim())) {
				picked.put(field.trim(), object.get(field.trim()));
			}
		}
		return picked;
	}

	void complete(Response response) {
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + ", parameters: " + parameters + "}";
	}
}
