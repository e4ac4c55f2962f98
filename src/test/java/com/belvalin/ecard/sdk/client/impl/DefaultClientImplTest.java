/*
 * Runs DefaultClientImpl against an in-process EcardGatewayStub on a loopback port. Two key pairs
 * are made once per class. The stub holds the app public key and the gateway private key. Each
 * client holds the app private key and the gateway public key. Swapping either key for an
 * unrelated one shows up as a failure code from the gateway side or a SignatureException on the
 * client side.
 */
package com.belvalin.ecard.sdk.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.belvalin.ecard.sdk.TestKeys;
import com.belvalin.ecard.sdk.client.Client;
import com.belvalin.ecard.sdk.core.ApiException;
import com.belvalin.ecard.sdk.core.MessageRequest;
import com.belvalin.ecard.sdk.core.MessageResponse;
import com.belvalin.ecard.sdk.core.SignatureException;
import com.belvalin.ecard.stub.EcardGatewayStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DefaultClientImplTest {
	private static String[] appKeys;
	private static String[] gatewayKeys;
	private static EcardGatewayStub gateway;
	private static String serverUrl;

	@BeforeClass
	public static void startGateway() throws Exception {
		appKeys = TestKeys.rsaKeyPair();
		gatewayKeys = TestKeys.rsaKeyPair();
		gateway = new EcardGatewayStub(appKeys[1], gatewayKeys[0]);
		// Port 0 lets the server choose a free port, which start returns, so the URL is only known
		// after startup.
		serverUrl = "http://127.0.0.1:" + gateway.start(0) + "/";
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	private static MessageRequest request(String bizContent) {
		MessageRequest request = new MessageRequest();
		request.setAppId("app-1");
		request.setTimestamp("2026-12-15 10:00:00");
		request.setBizContent(bizContent);
		return request;
	}

	@Test
	public void bizContentComesBackFromGateway() throws Exception {
		// Spaces, & and = in the content check that values survive form encoding in both
		// directions.
		String bizContent = "{\"name\":\"张三 & 李四\",\"expr\":\"a=b+c\"}";
		Client client = new DefaultClientImpl(serverUrl, appKeys[0], gatewayKeys[1]);
		MessageResponse response = client.invoke(request(bizContent));
		assertEquals("000000", response.getCode());
		// The stub echoes biz_content unchanged, so equality proves the whole round trip.
		assertEquals(bizContent, response.getBizContent());
	}

	@Test
	public void unknownAppKeyGetsFailureCode() throws Exception {
		// The stub cannot verify this unrelated key's signature with appKeys[1], so it replies
		// with FAIL_CODE rather than the call throwing.
		Client client = new DefaultClientImpl(serverUrl, TestKeys.rsaKeyPair()[0], gatewayKeys[1]);
		assertEquals(EcardGatewayStub.FAIL_CODE, client.invoke(request("{}")).getCode());
	}

	@Test
	public void replyFromAnotherGatewayKeyIsRejected() throws Exception {
		// The stub signs with gatewayKeys[0], but the client checks with an unrelated public key,
		// so the reply must be rejected.
		Client client = new DefaultClientImpl(serverUrl, appKeys[0], TestKeys.rsaKeyPair()[1]);
		assertThrows(SignatureException.class, () -> client.invoke(request("{}")));
	}

	@Test
	public void blankCharsetFailsBeforeSending() {
		MessageRequest request = request("{}");
		request.setCharset(" ");
		Client client = new DefaultClientImpl(serverUrl, appKeys[0], gatewayKeys[1]);
		// Comparing the class demands exactly ApiException, not a subclass such as
		// SignatureException.
		assertEquals(ApiException.class, assertThrows(ApiException.class, () -> client.invoke(request)).getClass());
	}
}
