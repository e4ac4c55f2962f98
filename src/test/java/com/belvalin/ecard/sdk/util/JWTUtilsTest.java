/*
 * Checks the login JWT from JWTUtils. The token must have three dot-separated segments and a fixed
 * header segment. Its payload claims iss, channel_no and sign_no must hold the app, channel and
 * user arguments. Its signature must equal URL-safe Base64 of HMAC-SHA256 over header.payload,
 * keyed with the secret's UTF-8 bytes.
 */
package com.belvalin.ecard.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class JWTUtilsTest {

    @Test
    public void tokenCarriesClaimsAndHmacSha256Signature() throws Exception {
        String token = JWTUtils.getEcardLoginJWT("app-1", "channel-1", "user-1", "secret");
        String[] segments = token.split("\\.");
        assertEquals(3, segments.length);
        assertEquals("eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9", segments[0]);

        // The payload segment is Base64-decoded and parsed as JSON so each claim can be read by
        // name.
        JSONObject payload = JSON.parseObject(new String(Base64Utils.decodeBase64(segments[1]), "UTF-8"));
        assertEquals("app-1", payload.getString("iss"));
        assertEquals("channel-1", payload.getString("channel_no"));
        assertEquals("user-1", payload.getString("sign_no"));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
        // Recomputing the MAC over the first two segments ties the third segment to this secret;
        // any other key gives a different value.
        byte[] expected = mac.doFinal((segments[0] + "." + segments[1]).getBytes("UTF-8"));
        assertEquals(Base64Utils.encodeBase64URLSafeString(expected), segments[2]);
    }

    @Test
    public void emptyKeyThrows() {
        // Any RuntimeException satisfies this check; the exact type is not pinned.
        assertThrows(RuntimeException.class, () -> JWTUtils.getEcardLoginJWT("app-1", "channel-1", "user-1", ""));
    }
}
