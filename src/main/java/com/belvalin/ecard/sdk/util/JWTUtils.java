/*
 * Builds signed JWT login tokens: a fixed header segment is joined to a URL-safe Base64 JSON
 * payload of the caller's identifiers, that joined text is HMAC-SHA256 signed with the key's UTF-8
 * bytes by the private helper, and the encoded signature becomes the third dot-separated segment.
 */
package com.belvalin.ecard.sdk.util;

import com.alibaba.fastjson.JSON;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class JWTUtils {

    private static final String CHARSET = "UTF-8";

    /**
     * 生成登录用的JWT token(HmacSHA256签名)
     *
     * @param appId     应用ID,作为iss
     * @param channelNo 渠道号
     * @param signNo    对用户唯一标识的特征串
     * @param key       秘钥
     * @return token
     */
    public static String getEcardLoginJWT(String appId, String channelNo, String signNo, String key) {
        String token = null;
        // Precomputed, already-encoded header used verbatim, so header and signature algorithm
        // must be kept in step.
        String jwtHeader = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9";
        try {
            Map<String, Object> payloadMap = new HashMap<>();
            payloadMap.put("iss", appId);
            // Seconds, not milliseconds, with integer division truncating, e.g. 12999 ms gives 12.
            payloadMap.put("iat", System.currentTimeMillis() / 1000);
            payloadMap.put("jti", UUIDUtils.createUUID());
            payloadMap.put("channel_no", channelNo);
            payloadMap.put("sign_no", signNo);
            String payloadJson = JSON.toJSONString(payloadMap);
            // URL-safe alphabet without padding, so no '=' appears in the token.
            String jwtPayload = Base64Utils.encodeBase64URLSafeString(payloadJson.getBytes(CHARSET));

            String content = String.format("%s.%s", jwtHeader, jwtPayload);
            byte[] signatureBytes = sign(content.getBytes(CHARSET), key.getBytes(CHARSET));

            String signature = Base64.encodeBase64URLSafeString(signatureBytes);
            token = String.format("%s.%s", content, signature);
        } catch (Exception e) {
            // Wraps checked charset and key exceptions, plus a NullPointerException from a null
            // key, as unchecked.
            throw new RuntimeException(e);
        }
        return token;
    }


    /**
     * Creates a new Mac on each call, so no instance is shared between callers.
     */
    private static byte[] sign(byte[] contentBytes, byte[] secretBytes) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretBytes, "HmacSHA256"));
        return mac.doFinal(contentBytes);
    }

}
