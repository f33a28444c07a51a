/*
 * Stand-in for the Facebook SDK 3 Response: the graph's answer to one request, either a graph
 * object (read through the typed interfaces with getGraphObjectAs) or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
	private final JSONObject json;
	private final FacebookRequestError error;

	Response(JSONObject json, FacebookRequestError error) {
		this.json = json;
		this.error = error;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	public final GraphObject getGraphObject() {
		return getGraphObjectAs(GraphObject.class);
	}

	public final <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		return json == null ? null : GraphObject.Factory.create(json, graphObjectClass);
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? error : json) + "}";
	}
}
