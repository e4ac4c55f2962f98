/*
 * Makes a fresh 2048-bit RSA key pair on each call and returns both keys Base64-encoded, private
 * at index 0 and public at index 1. Tests use it to build matching or deliberately mismatched app
 * and gateway keys without key files.
 */
package com.belvalin.ecard.sdk;

import com.belvalin.ecard.sdk.util.Base64Utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class TestKeys {

	/**
	 * 新生成一对RSA密钥
	 * 
	 * @return {PKCS8私钥, X509公钥},均为Base64
	 * @throws Exception
	 */
	public static String[] rsaKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		return new String[] { Base64Utils.encodeBase64String(keyPair.getPrivate().getEncoded()),
				Base64Utils.encodeBase64String(keyPair.getPublic().getEncoded()) };
	}
}
