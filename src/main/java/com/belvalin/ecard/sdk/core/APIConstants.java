/*
 * Shared names for the message protocol: the default charset, method, sign type and version, the
 * RSA key algorithm and the SHA256WithRSA signature algorithm, and the parameter keys used when
 * building requests and reading replies.
 */
package com.belvalin.ecard.sdk.core;

public class APIConstants {

	public static final String DEFAULT_CHARSET = "UTF-8";
	public static final String DEFAULT_METHOD = "POST";
	/**
	 * This is the only sign type SignatureHelper accepts, and it selects SHA256WithRSA for both
	 * signing and verification.
	 */
	public static final String DEFAULT_SIGN_TYPE = "RSA2";
	public static final String DEFAULT_VERSION = "1.0";

	public static final String SIGN_TYPE_RSA = "RSA";
	public static final String SIGN_SHA256RSA_ALGORITHMS = "SHA256WithRSA";

	public static final String MSG_APP_ID_KEY = "app_id";
	public static final String MSG_METHOD_KEY = "method";
	public static final String MSG_CHARSET_KEY = "charset";
	public static final String MSG_SIGN_TYPE_KEY = "sign_type";
	public static final String MSG_TIMESTAMP_KEY = "timestamp";
	public static final String MSG_ACCESS_TOKEN_KEY = "access_token";
	public static final String MSG_VERSION_KEY = "version";
	public static final String MSG_APP_EXTRA_CONTENT_KEY = "app_extra_content";
	/**
	 * The sign entry is left out of the signed content and appended after signing.
	 */
	public static final String MSG_SIGN_KEY = "sign";
	public static final String MSG_BIZ_CONTENT_KEY = "biz_content";
	public static final String MSG_CODE_KEY = "code";
	public static final String MSG_MSG_KEY = "msg";
	public static final String MSG_SUB_CODE_KEY = "sub_code";
	public static final String MSG_SUB_MSG_KEY = "sub_msg";
}
