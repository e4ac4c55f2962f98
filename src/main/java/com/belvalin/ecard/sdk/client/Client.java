/*
 * Contract for a client that sends a MessageRequest to a server and returns a MessageResponse.
 * Connect and read timeouts can be set before calling invoke, and invoke can fail with a signing,
 * API or I/O error.
 */
package com.belvalin.ecard.sdk.client;

import com.belvalin.ecard.sdk.core.ApiException;
import com.belvalin.ecard.sdk.core.MessageRequest;
import com.belvalin.ecard.sdk.core.MessageResponse;
import com.belvalin.ecard.sdk.core.SignatureException;

import java.io.IOException;

public interface Client {
	/**
	 * 设置连接超时
	 * 
	 * @param connectTimeout
	 */
	void setConnectTimeout(int connectTimeout);

	/**
	 * 获取连接超时
	 * 
	 * @return
	 */
	int getConnectTimeout();

	/**
	 * 设置读取超时
	 * 
	 * @param readTimeout
	 */
	void setReadTimeout(int readTimeout);

	/**
	 * 获取读取超时
	 * 
	 * @return
	 */
	int getReadTimeout();

	/**
	 * 调用目标服务器，获取响应结果
	 * 
	 * @param request
	 * @return
	 * @throws SignatureException
	 * @throws ApiException
	 * @throws IOException
	 */
	MessageResponse invoke(MessageRequest request) throws SignatureException, ApiException, IOException;
}
