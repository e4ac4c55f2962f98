/*
 * Form-encoding helpers for the gateway protocol. buildQuery turns a map into a k=v&k=v body, and
 * doPost sends that body over HTTP and reads the reply as text. convertResultStringToMap parses
 * text of the same shape back into a sorted map. Only values are encoded, never keys, and the same
 * charset must be used on both sides for values to round-trip.
 */
package com.belvalin.ecard.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class WebUtils {

	/**
	 * 按字典表自身顺序拼装请求字符串k1=v1&k2=v2,值按字符集URL编码,值为空的属性不参与拼装
	 * 
	 * @param params
	 * @param charset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String buildQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		// Pairs come out in the map's own iteration order, so pass a TreeMap when a sorted, stable
		// string is needed for signing.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A blank value drops its key as well, so {a=1, b=" "} gives just a=1.
			if (StringUtils.isBlank(entry.getValue())) {
				continue;
			}
			// The & goes only between written pairs, so skipped entries never leave a leading or
			// doubled separator.
			if (query.length() > 0) {
				query.append("&");
			}
			// URLEncoder turns a space into + and & into %26, so "x & y" is written as x+%26+y;
			// keys must already be URL-safe.
			query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset));
		}
		return query.toString();
	}

	/**
	 * 将应答字符串k1=v1&k2=v2转换为按键排序的字典表,值按字符集URL解码
	 * 
	 * @param result
	 * @param charset
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, String> convertResultStringToMap(String result, String charset)
			throws UnsupportedEncodingException {
		// A TreeMap sorts by key, so the result does not depend on the pair order in the string,
		// and a repeated key keeps its last value.
		Map<String, String> resultMap = new TreeMap<String, String>();
		// An empty string gives one empty piece, which has no = and is skipped, so the map comes
		// back empty.
		for (String pair : result.split("&")) {
			int index = pair.indexOf("=");
			// Only the first = splits, so a=b=c gives a -> b=c. A piece with no = or with an empty
			// key such as =x is ignored.
			if (index > 0) {
				// URLDecoder turns + back into a space and %26 into &, undoing buildQuery.
				resultMap.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), charset));
			}
		}
		return resultMap;
	}

	/**
	 * 以表单方式POST请求内容到目标地址,返回按字符集读取的应答内容
	 * 
	 * @param url
	 * @param content
	 * @param charset
	 * @param connectTimeout
	 * @param readTimeout
	 * @return
	 * @throws IOException
	 */
	public static String doPost(String url, String content, String charset, int connectTimeout, int readTimeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// EcardGatewayStub reads its charset from this header, so it must match the charset
			// used for getBytes below.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(content.getBytes(charset));
			} finally {
				// Closing the stream ends the request body before the reply is read.
				out.close();
			}
			// getInputStream throws IOException for HTTP error statuses (4xx and 5xx), so only a
			// successful reply body is returned.
			return read(conn.getInputStream(), charset);
		} finally {
			// Runs even when writing or reading fails, so the connection is released on every
			// path.
			conn.disconnect();
		}
	}

	/**
	 * 按字符集读取输入流的全部内容并关闭输入流
	 * 
	 * @param in
	 * @param charset
	 * @return
	 * @throws IOException
	 */
	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			while ((length = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, length);
			}
			// Decoding all bytes at once keeps a multi-byte character that spans two chunks
			// intact.
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
