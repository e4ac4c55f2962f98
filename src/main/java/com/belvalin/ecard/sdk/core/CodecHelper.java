/*
 * Converts between message objects and their wire form. toHttpString flattens a MessageRequest
 * into a key-sorted query string for signing and sending, and toMessageResponse copies the known
 * keys from a parsed reply map into a MessageResponse.
 */
package com.belvalin.ecard.sdk.core;

import com.belvalin.ecard.sdk.util.StringUtils;
import com.belvalin.ecard.sdk.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

public class CodecHelper {

	public static String toHttpString(MessageRequest request) throws ApiException, UnsupportedEncodingException {
		// - 判断字符集
		String charset = request.getCharset();
		// The charset is checked first because WebUtils.buildQuery encodes with it, and the same
		// charset later drives signing.
		if (StringUtils.isBlank(charset)) {
			throw new ApiException("字符集不能为空");
		}

		//获取消息请求属性字典表
		Map<String, String> requestMap = getRequestMap(request);

		//将消息请求属性字典表转换为标注的请求字符串
		String requestString = WebUtils.buildQuery(requestMap, charset);
		return requestString;
	}

	private static Map<String, String> getRequestMap(MessageRequest request) {
		// A TreeMap orders the keys alphabetically as app_id, biz_content, charset, method,
		// sign_type, timestamp, version, so the receiver can rebuild the exact string that was
		// signed.
		Map<String, String> requestMap = new TreeMap<String, String>();
		requestMap.put(APIConstants.MSG_APP_ID_KEY, request.getAppId());
		requestMap.put(APIConstants.MSG_METHOD_KEY, request.getMethod());
		requestMap.put(APIConstants.MSG_CHARSET_KEY, request.getCharset());
		requestMap.put(APIConstants.MSG_SIGN_TYPE_KEY, request.getSignType());
		requestMap.put(APIConstants.MSG_TIMESTAMP_KEY, request.getTimestamp());
		requestMap.put(APIConstants.MSG_VERSION_KEY, request.getVersion());
		requestMap.put(APIConstants.MSG_BIZ_CONTENT_KEY, request.getBizContent());

		return requestMap;
	}

	public static MessageResponse toMessageResponse(Map<String, String> responseMap, String responseContent) {
		MessageResponse response = new MessageResponse();
		response.setCode(responseMap.get(APIConstants.MSG_CODE_KEY));
		response.setMsg(responseMap.get(APIConstants.MSG_MSG_KEY));
		response.setSubCode(responseMap.get(APIConstants.MSG_SUB_CODE_KEY));
		response.setSubMsg(responseMap.get(APIConstants.MSG_SUB_MSG_KEY));

		response.setBizContent(responseMap.get(APIConstants.MSG_BIZ_CONTENT_KEY));
		// The raw reply text is kept alongside the parsed fields.
		response.setResponseContent(responseContent);
		return response;
	}

}
