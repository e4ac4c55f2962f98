/*
 * Wraps UUID.randomUUID to give a random 36-character UUID string.
 */
package com.belvalin.ecard.sdk.util;

import java.util.UUID;

public class UUIDUtils {

	/**
	 * 生成新的随机UUID字符串
	 * 
	 * @return
	 */
	public static String createUUID() {
		return UUID.randomUUID().toString();
	}
}
