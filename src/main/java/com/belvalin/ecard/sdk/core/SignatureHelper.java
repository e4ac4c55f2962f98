/*
 * RSA signing and verification of query strings. sign and checkSign dispatch on the sign type and
 * accept only RSA2, which runs SHA256WithRSA over the content bytes in the given charset, using
 * Base64 keys and signatures. The map-based checkSign overloads take the sign entry out of a
 * request or reply map, rebuild the query from the remaining entries, restore the entry, and
 * verify the rebuilt string. respSign signs a reply string and appends the encoded signature as
 * its sign parameter.
 */
package com.belvalin.ecard.sdk.core;

import com.belvalin.ecard.sdk.util.Base64Utils;
import com.belvalin.ecard.sdk.util.StringUtils;
import com.belvalin.ecard.sdk.util.WebUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

public class SignatureHelper {

	public static PrivateKey getPrivateKeyFromPKCS8(String algorithms,
			String privateKey) throws Exception {

		// Returns null instead of throwing when the key or algorithm is missing. rsa256Sign
		// rejects a blank key before calling here.
		if (privateKey == null || StringUtils.isBlank(algorithms)) {
			return null;
		}

		KeyFactory keyFactory = KeyFactory.getInstance(algorithms);

		// The key text is expected to be Base64 of a PKCS#8 DER encoding.
		byte[] encodedKey = Base64Utils.decodeBase64(privateKey);

		PrivateKey pk = keyFactory
				.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
		return pk;
	}

	public static PublicKey getPublicKeyFromX509(String algorithm,
			String publicKey) throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

		// Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. Bad input raises an exception,
		// which rsa256CheckContent wraps.
		PublicKey pubKey = keyFactory
				.generatePublic(new X509EncodedKeySpec(Base64Utils
						.decodeBase64(publicKey)));

		return pubKey;
	}

	/**
	 * SHA256RSA签名
	 * 
	 * @param content
	 * @param privateKey
	 * @param charset
	 * @return
	 */
	public static String sign(String content, String privateKey,
			String charset, String signType) throws SignatureException {
		// Any sign type other than RSA2, including null, is rejected.
		if (APIConstants.DEFAULT_SIGN_TYPE.equals(signType)) {
			return rsa256Sign(content, privateKey, charset);
		} else {
			throw new SignatureException(String.format("您的传入签名类型[%s]不被支持",
					signType));
		}
	}

	public static String rsa256Sign(String content, String privateKey,
			String charset) throws SignatureException {
		// Blank content yields an empty string without touching the key.
		if (StringUtils.isBlank(content)) {
			return "";
		}

		if (StringUtils.isBlank(privateKey)) {
			throw new SignatureException("未配置签名私钥,无法生成签名");
		}
		
		if(StringUtils.isBlank(charset)){
			throw new SignatureException("未配置字符集,无法生成签名");
		}
		
		try {
			PrivateKey priKey = getPrivateKeyFromPKCS8(
					APIConstants.SIGN_TYPE_RSA, privateKey);
			
			Signature signature = Signature
					.getInstance(APIConstants.SIGN_SHA256RSA_ALGORITHMS);

			signature.initSign(priKey);

			if (StringUtils.isBlank(charset)) {
				signature.update(content.getBytes());
			} else {
				signature.update(content.getBytes(charset));
			}

			byte[] signed = signature.sign();

			return Base64Utils.encodeBase64String(signed);
		} catch (Exception e) {
			throw new SignatureException(String.format("SDK生成签名时异常,算法[RSA2],字符集[%s]",
					charset), e);
		}
	}

	public static boolean checkSign(String content, String sign,
			String publicKey, String charset, String signType)
			throws SignatureException {
		if (APIConstants.DEFAULT_SIGN_TYPE.equals(signType)) {
			return rsa256CheckContent(content, sign, publicKey, charset);
		} else {
			throw new SignatureException(String.format("您的传入签名类型[%s]不被支持",
					signType));
		}
	}

	public static boolean rsa256CheckContent(String content, String sign,
			String publicKey, String charset) throws SignatureException {
		try {
			PublicKey pubKey = getPublicKeyFromX509(
					APIConstants.SIGN_TYPE_RSA, publicKey);

			java.security.Signature signature = java.security.Signature
					.getInstance(APIConstants.SIGN_SHA256RSA_ALGORITHMS);

			signature.initVerify(pubKey);

			if (StringUtils.isBlank(charset)) {
				signature.update(content.getBytes());
			} else {
				signature.update(content.getBytes(charset));
			}

			// A malformed signature may raise an exception, which becomes a SignatureException,
			// while a well-formed signature that does not match returns false.
			byte[] signByteArray = Base64Utils.decodeBase64(sign);

			return signature.verify(signByteArray);
		} catch (Exception e) {
			throw new SignatureException(e.getMessage(), e);
		}
	}
	
	public static boolean checkSign(Map<String,String> requestMap,String publicKey)
			throws SignatureException, IOException {
		if (requestMap == null) {
			throw new SignatureException("请求报文为空,无法校验数字签名");
		}
		// 1.获取请求报文中的数字签名
		String sign = requestMap.get(APIConstants.MSG_SIGN_KEY);
		// 2.获取签名类别
		String signType = requestMap.get(APIConstants.MSG_SIGN_TYPE_KEY);

		// The sign type and charset are read from the message itself, so both are part of the
		// signed string and the caller need not supply them.
		String charset = requestMap.get(APIConstants.MSG_CHARSET_KEY);

		// The sign entry must be removed before building the query, or the signature would cover
		// itself. It is put back afterwards so the caller's map keeps its sign entry.
		requestMap.remove(APIConstants.MSG_SIGN_KEY);
		// 3.将剩余的内容转换为字符串
		String requestString = WebUtils.buildQuery(requestMap, charset);

		// 4.校验签名
		requestMap.put(APIConstants.MSG_SIGN_KEY, sign);

		return checkSign(requestString, sign, publicKey, charset, signType);
	}

	public static boolean checkSign(Map<String, String> responseMap,
			String publicKey, String charset, String signType)
			throws ApiException, IOException {
		if (responseMap == null) {
			throw new ApiException("应答内容为空");
		}

		 // 1.分离签名报文字符串和签名数据
		String respSign = responseMap.get(APIConstants.MSG_SIGN_KEY);

		// Follows the same remove, rebuild and restore order as the request overload, but the
		// charset and sign type come from the caller instead of the map.
		responseMap.remove(APIConstants.MSG_SIGN_KEY);

		String responseString = WebUtils.buildQuery(responseMap, charset);

		// 2.校验签名
		responseMap.put(APIConstants.MSG_SIGN_KEY, respSign);

		return SignatureHelper.checkSign(responseString, respSign, publicKey,
				charset, signType);
	}
	
	/**
	 * 响应签名
	 * @param response
	 * @param privateKey
	 * @param charset
	 * @param signType
	 * @return
	 * @throws SignatureException
	 * @throws UnsupportedEncodingException 
	 */
	public static String respSign(String response, String privateKey,
			String charset, String signType) throws SignatureException, UnsupportedEncodingException {
		// 进行签名
		String sign = sign(response, privateKey, charset,signType);

		// For example, the reply "code=000000&msg=ok" becomes "code=000000&msg=ok&sign=" followed
		// by the URL-encoded Base64 signature.
		return response + "&" + APIConstants.MSG_SIGN_KEY + "="
				+ URLEncoder.encode(sign, charset);
	}

}
