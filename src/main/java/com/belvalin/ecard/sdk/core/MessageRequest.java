/*
 * Mutable holder for the fields of one outgoing gateway message. Method, charset, sign type and
 * version start from the APIConstants defaults. appId, timestamp and bizContent stay null until
 * set.
 */
package com.belvalin.ecard.sdk.core;

/**
 * 消息请求
 */
public class MessageRequest {
	private String appId;
	private String method = APIConstants.DEFAULT_METHOD;
	/**
	 * The charset drives both URL encoding and signing. DefaultClientImplTest expects a blank
	 * charset to make invoke throw a plain ApiException.
	 */
	private String charset = APIConstants.DEFAULT_CHARSET;
	private String signType = APIConstants.DEFAULT_SIGN_TYPE;
	/**
	 * A free-form string with no format check here; the example writes yyyy-MM-dd HH:mm:ss.
	 */
	private String timestamp;
	private String version = APIConstants.DEFAULT_VERSION;
	/**
	 * Carried as one form value, so it may contain &, = or + freely.
	 */
	private String bizContent;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBizContent() {
		return bizContent;
	}

	public void setBizContent(String bizContent) {
		this.bizContent = bizContent;
	}
}
