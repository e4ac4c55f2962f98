/*
 * Checked exception for failed SDK calls, with an optional underlying cause.
 */
package com.belvalin.ecard.sdk.core;

/**
 * SDK调用异常
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
