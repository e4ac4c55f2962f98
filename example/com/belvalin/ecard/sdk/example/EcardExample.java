/*
 * Sends one signed request to a gateway from the command line and prints the reply, then prints a
 * login JWT for the same app. The gateway URL comes from args[0]. The keys come from a properties
 * file named by args[1]. The JWT key comes from args[2]. A missing argument fails with
 * ArrayIndexOutOfBoundsException before any network call is made.
 */
package com.belvalin.ecard.sdk.example;

import com.belvalin.ecard.sdk.client.Client;
import com.belvalin.ecard.sdk.client.impl.DefaultClientImpl;
import com.belvalin.ecard.sdk.core.MessageRequest;
import com.belvalin.ecard.sdk.core.MessageResponse;
import com.belvalin.ecard.sdk.util.JWTUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * SDK调用示例,参数:网关地址 密钥文件 登录JWT秘钥
 */
public class EcardExample {

	public static void main(String[] args) throws Exception {
		Properties keys = new Properties();
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in);
		}
		// The client gets the app's private key to sign requests and the gateway's public key to
		// check replies, the same pairing DefaultClientImplTest uses.
		Client client = new DefaultClientImpl(args[0], keys.getProperty("app.privateKey"),
				keys.getProperty("gateway.publicKey"));

		MessageRequest request = new MessageRequest();
		request.setAppId("demo-app");
		request.setMethod("POST");
		// Formatted in the JVM's default time zone, to the second.
		request.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// The value holds &, = and spaces, which have meaning in a k=v&k=v form body, so it only
		// comes back intact if encoding and decoding both work.
		request.setBizContent("{\"card_no\":\"10001\",\"remark\":\"一卡通 & 充值=10+5\"}");

		// A reply whose signature does not verify ends in SignatureException, which main lets
		// propagate.
		MessageResponse response = client.invoke(request);
		System.out.println("code=" + response.getCode());
		System.out.println("msg=" + response.getMsg());
		System.out.println("sub_code=" + response.getSubCode());
		System.out.println("sub_msg=" + response.getSubMsg());
		System.out.println("biz_content=" + response.getBizContent());

		// args[2] is the HMAC key for the token's signature.
		System.out.println("登录JWT=" + JWTUtils.getEcardLoginJWT(request.getAppId(), "demo-channel", "demo-user", args[2]));
	}
}
