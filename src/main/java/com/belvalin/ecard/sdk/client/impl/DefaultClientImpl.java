/*
 * Sends signed requests. invoke turns a MessageRequest into a key-sorted query string via
 * CodecHelper, signs it with the private key through SignatureHelper, appends the URL-encoded
 * signature as the sign parameter and posts the result with WebUtils. The reply is parsed into a
 * map, its signature is checked with the public key when the code means success, and the map is
 * mapped back to a MessageResponse. The server URL and key strings are fixed at construction,
 * while the timeouts can change and are read on every call.
 */
package com.belvalin.ecard.sdk.client.impl;

import com.belvalin.ecard.sdk.client.Client;
import com.belvalin.ecard.sdk.core.APIConstants;
import com.belvalin.ecard.sdk.core.ApiException;
import com.belvalin.ecard.sdk.core.CodecHelper;
import com.belvalin.ecard.sdk.core.MessageRequest;
import com.belvalin.ecard.sdk.core.MessageResponse;
import com.belvalin.ecard.sdk.core.SignatureException;
import com.belvalin.ecard.sdk.core.SignatureHelper;
import com.belvalin.ecard.sdk.util.UUIDUtils;
import com.belvalin.ecard.sdk.util.WebUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultClientImpl implements Client {
	private Log log = LogFactory.getLog(getClass());
	private String serverUrl;
	private String signPrivateKey;
	private String signPulicKey;
	/**
	 * These defaults are passed unchanged to WebUtils.doPost on each invoke, and a setter call
	 * takes effect on the next invoke.
	 */
	private int connectTimeout = 5000;
	private int readTimeout = 15000;

	public DefaultClientImpl(String serverUrl, String signPrivateKey, String signPulicKey) {
		this.serverUrl = serverUrl;
		this.signPrivateKey = signPrivateKey;
		this.signPulicKey = signPulicKey;
	}

	@Override
	public MessageResponse invoke(MessageRequest request) throws SignatureException, ApiException, IOException {
		StringBuilder requestBuffer = new StringBuilder();

		// - 请求参数转换为标准的请求字符串
		String requestString = CodecHelper.toHttpString(request);
		String charset = request.getCharset();
		String signType = request.getSignType();

		// The trace id is created only when debug logging is on. Every log line that uses it is
		// guarded by the same check, so it stays null otherwise.
		String traceId = null;
		if (log.isDebugEnabled()) {
			traceId = UUIDUtils.createUUID();
			log.debug(String.format("TraceId=>[%s],签名类型=>[%s],字符集=>[%s],待签数据=>\n[%s]", traceId, signType, charset,
					requestString));
		}

		// - 生成签名
		String sign = SignatureHelper.sign(requestString, signPrivateKey, charset, signType);

		if (log.isDebugEnabled()) {
			log.debug(String.format("TraceId=>[%s],签名类型=>[%s],字符集=>[%s],数字签名=>[%s]", traceId, signType, charset, sign));
		}

		// - 拼装数字签名属性字符串
		requestBuffer.append(requestString);
		// The signature is URL-encoded with the request charset, because Base64 text may contain
		// characters such as + and / that have special meaning in a form body.
		requestBuffer.append("&");
		requestBuffer.append(APIConstants.MSG_SIGN_KEY);
		requestBuffer.append("=");
		requestBuffer.append(URLEncoder.encode(sign, charset));

		String requestStringAsSign = requestBuffer.toString();

		if (log.isDebugEnabled()) {
			log.debug(String.format("TraceId=>[%s],调用目标服务器地址=>[%s],字符集=>[%s],连接超时=>[%d],读超时=>[%d]", traceId, serverUrl, charset,
					connectTimeout, readTimeout));
			log.debug(String.format("TraceId=>[%s],待签发送数据=>\n[%s]", traceId, requestStringAsSign));
		}

		// - 发送请求
		String responseString = WebUtils.doPost(serverUrl, requestStringAsSign, charset, connectTimeout, readTimeout);
		if (log.isDebugEnabled()) {
			log.debug(String.format("TraceId=>[%s],服务端应答原始内容=>[%s]", traceId, responseString));
		}

		// - 将响应报文字符串转换为key、value
		Map<String, String> responseMap = WebUtils.convertResultStringToMap(responseString, charset);
		// Only a reply whose code equals "000000" is verified. Any other code, including a missing
		// one, skips the check, and the reply is returned as is.
		if ("000000".equals(responseMap.get(APIConstants.MSG_CODE_KEY))) {
			// - 验签
			if (!SignatureHelper.checkSign(responseMap, signPulicKey, charset, signType)) {
				throw new SignatureException("服务端应答数字签名校验失败");
			}
		}

		// - 将响应结果转换为Response对象
		return CodecHelper.toMessageResponse(responseMap, responseString);
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;

	}

	@Override
	public int getConnectTimeout() {
		return this.connectTimeout;
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;

	}

	@Override
	public int getReadTimeout() {
		return this.readTimeout;
	}

}
