/*
 * Takes the reply charset from the text after charset= in the request's Content-Type, and the
 * reply sign type from the request's own field. start must run before stop, and port 0 picks a
 * free port.
 */
package com.belvalin.ecard.stub;

import com.belvalin.ecard.sdk.core.APIConstants;
import com.belvalin.ecard.sdk.core.SignatureException;
import com.belvalin.ecard.sdk.core.SignatureHelper;
import com.belvalin.ecard.sdk.util.WebUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * ecard开放平台网关的替身(stand-in),并非真实网关,仅供本地示例与测试使用。
 * <p>
 * 监听127.0.0.1,用SDK的网关侧方法校验请求签名:签名有效时应答code=000000并原样返回biz_content,
 * 应答以网关私钥签名;签名无效时应答失败码,不签名。
 */
public class EcardGatewayStub {
	/** 请求验签失败时应答的错误码 */
	public static final String FAIL_CODE = "400001";

	private final String appPublicKey;
	private final String gatewayPrivateKey;
	private HttpServer server;

	public EcardGatewayStub(String appPublicKey, String gatewayPrivateKey) {
		this.appPublicKey = appPublicKey;
		this.gatewayPrivateKey = gatewayPrivateKey;
	}

	/**
	 * 在127.0.0.1的指定端口启动,端口为0时任选空闲端口
	 * 
	 * @param port
	 * @return 实际监听的端口
	 * @throws IOException
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = contentType.substring(contentType.indexOf("charset=") + "charset=".length());
		String body = new Scanner(exchange.getRequestBody(), charset).useDelimiter("\\A").next();
		Map<String, String> requestMap = WebUtils.convertResultStringToMap(body, charset);
		String signType = requestMap.get(APIConstants.MSG_SIGN_TYPE_KEY);

		Map<String, String> replyMap = new TreeMap<String, String>();
		String reply;
		try {
			if (!SignatureHelper.checkSign(requestMap, appPublicKey)) {
				throw new SignatureException("请求数字签名校验失败");
			}
			replyMap.put(APIConstants.MSG_CODE_KEY, "000000");
			replyMap.put(APIConstants.MSG_MSG_KEY, "成功");
			replyMap.put(APIConstants.MSG_BIZ_CONTENT_KEY, requestMap.get(APIConstants.MSG_BIZ_CONTENT_KEY));
			reply = SignatureHelper.respSign(WebUtils.buildQuery(replyMap, charset), gatewayPrivateKey, charset, signType);
		} catch (SignatureException e) {
			replyMap.clear();
			replyMap.put(APIConstants.MSG_CODE_KEY, FAIL_CODE);
			replyMap.put(APIConstants.MSG_MSG_KEY, "验签失败");
			replyMap.put(APIConstants.MSG_SUB_CODE_KEY, "invalid-signature");
			replyMap.put(APIConstants.MSG_SUB_MSG_KEY, e.getMessage());
			reply = WebUtils.buildQuery(replyMap, charset);
		}

		byte[] replyBytes = reply.getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=" + charset);
		exchange.sendResponseHeaders(200, replyBytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(replyBytes);
		exchange.close();
	}

	/**
	 * 手工启动,参数:端口 密钥文件
	 */
	public static void main(String[] args) throws IOException {
		Properties keys = new Properties();
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in);
		}
		int port = new EcardGatewayStub(keys.getProperty("app.publicKey"), keys.getProperty("gateway.privateKey"))
				.start(Integer.parseInt(args[0]));
		System.out.println("ecard网关替身已启动: http://127.0.0.1:" + port + "/");
	}
}
