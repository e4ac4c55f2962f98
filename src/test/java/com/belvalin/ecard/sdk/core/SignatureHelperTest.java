/*
 * Tests SignatureHelper with one generated RSA key pair and the APIConstants default charset and
 * sign type. It covers plain sign and verify, and rejection of "RSA" as a sign type. It also
 * covers the gateway-side checkSign(Map, key) on a request rebuilt from CodecHelper text, and
 * respSign output checked again after parsing.
 */
package com.belvalin.ecard.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belvalin.ecard.sdk.TestKeys;
import com.belvalin.ecard.sdk.util.WebUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class SignatureHelperTest {
	private static final String CHARSET = APIConstants.DEFAULT_CHARSET;
	private static final String RSA2 = APIConstants.DEFAULT_SIGN_TYPE;
	private static final String BIZ_CONTENT = "{\"name\":\"张三 & 李四\",\"expr\":\"a=b+c\"}";
	private static String privateKey;
	private static String publicKey;

	@BeforeClass
	public static void createKeys() throws Exception {
		String[] keyPair = TestKeys.rsaKeyPair();
		privateKey = keyPair[0];
		publicKey = keyPair[1];
	}

	@Test
	public void signedContentVerifiesAndAlteredContentFails() throws Exception {
		String sign = SignatureHelper.sign(BIZ_CONTENT, privateKey, CHARSET, RSA2);
		assertTrue(SignatureHelper.checkSign(BIZ_CONTENT, sign, publicKey, CHARSET, RSA2));
		// One added space changes the signed bytes, so verification must return false rather than
		// throw.
		assertFalse(SignatureHelper.checkSign(BIZ_CONTENT + " ", sign, publicKey, CHARSET, RSA2));
	}

	@Test
	public void unsupportedSignTypeThrows() {
		// "RSA" counts as unsupported for both signing and checking, and each must throw
		// SignatureException.
		assertThrows(SignatureException.class, () -> SignatureHelper.sign(BIZ_CONTENT, privateKey, CHARSET, "RSA"));
		assertThrows(SignatureException.class,
				() -> SignatureHelper.checkSign(BIZ_CONTENT, "", publicKey, CHARSET, "RSA"));
	}

	@Test
	public void gatewayVerifiesRequestParsedBackFromItsText() throws Exception {
		MessageRequest request = new MessageRequest();
		request.setAppId("app-1");
		request.setBizContent(BIZ_CONTENT);
		String requestString = CodecHelper.toHttpString(request);
		// The signature is made over the exact text toHttpString produced, and is then added as
		// one more field.
		String sign = SignatureHelper.sign(requestString, privateKey, CHARSET, RSA2);

		Map<String, String> requestMap = WebUtils.convertResultStringToMap(
				requestString + "&" + APIConstants.MSG_SIGN_KEY + "=" + URLEncoder.encode(sign, CHARSET), CHARSET);
		// Parsing must give back the original content, including its &, = and spaces.
		assertEquals(BIZ_CONTENT, requestMap.get(APIConstants.MSG_BIZ_CONTENT_KEY));
		// Only the parsed map and the public key are passed, so the map alone must be enough to
		// verify.
		assertTrue(SignatureHelper.checkSign(requestMap, publicKey));
	}

	@Test
	public void signedReplyVerifiesUntilAValueChanges() throws Exception {
		Map<String, String> replyMap = new TreeMap<String, String>();
		replyMap.put(APIConstants.MSG_CODE_KEY, "000000");
		replyMap.put(APIConstants.MSG_MSG_KEY, "成功");
		replyMap.put(APIConstants.MSG_BIZ_CONTENT_KEY, BIZ_CONTENT);
		// respSign takes the finished query string and returns the full reply text, which is then
		// parsed into a sorted map.
		String reply = SignatureHelper.respSign(WebUtils.buildQuery(replyMap, CHARSET), privateKey, CHARSET, RSA2);

		Map<String, String> responseMap = WebUtils.convertResultStringToMap(reply, CHARSET);
		assertTrue(SignatureHelper.checkSign(responseMap, publicKey, CHARSET, RSA2));
		// Changing a value after signing must make verification fail, which shows that msg is
		// covered by the signature.
		responseMap.put(APIConstants.MSG_MSG_KEY, "失败");
		assertFalse(SignatureHelper.checkSign(responseMap, publicKey, CHARSET, RSA2));
	}
}
