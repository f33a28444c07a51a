/*
 * Stand-in for the Facebook SDK 3 FacebookException (sign-in service, not rebuilt): the error a
 * session, request or dialog reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
