/*
 * Holds the parsed result of one gateway call. code and msg give the overall outcome, subCode and
 * subMsg give detail, and bizContent gives the payload. All fields stay null until set.
 */
package com.belvalin.ecard.sdk.core;

/**
 * 消息应答
 */
public class MessageResponse {
	/**
	 * EcardGatewayStub sends 000000 on success and its FAIL_CODE when the request signature fails.
	 */
	private String code;
	private String msg;
	/**
	 * The stub fills this only on failure, with invalid-signature, and puts the verification
	 * message in subMsg.
	 */
	private String subCode;
	private String subMsg;
	private String bizContent;
	/** 服务端应答原始内容 */
	private String responseContent;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSubCode() {
		return subCode;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	public String getSubMsg() {
		return subMsg;
	}

	public void setSubMsg(String subMsg) {
		this.subMsg = subMsg;
	}

	public String getBizContent() {
		return bizContent;
	}

	public void setBizContent(String bizContent) {
		this.bizContent = bizContent;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}
}
