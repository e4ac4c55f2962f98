/*
 * Blank test that buildQuery uses to drop null, empty or whitespace-only values.
 */
package com.belvalin.ecard.sdk.util;

public class StringUtils {

	/**
	 * 判断字符串是否为null、空串或仅含空白字符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
