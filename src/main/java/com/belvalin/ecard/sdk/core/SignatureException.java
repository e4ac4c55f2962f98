/*
 * ApiException subclass for signing or verifying failures, including an unsupported sign type.
 */
package com.belvalin.ecard.sdk.core;

/**
 * 数字签名生成或校验异常
 */
public class SignatureException extends ApiException {

	public SignatureException(String message) {
		super(message);
	}

	public SignatureException(String message, Throwable cause) {
		super(message, cause);
	}
}
