package com.tordefen.lib_common.util.qiniu;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Qiniu upload credentials: signs upload tokens for a bucket with the account's key pair
 * (access key : url-safe base64 HMAC-SHA1 of the encoded put policy : encoded put policy).
 */
public final class Auth {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** Tokens stay valid for one hour. */
    private static final long EXPIRES_SECONDS = 3600;

    private final String accessKey;
    private final SecretKeySpec secretKey;

    private Auth(String accessKey, SecretKeySpec secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public static Auth create(String accessKey, String secretKey) {
        // The secret's UTF-8 bytes are the HMAC-SHA1 key.
        return new Auth(accessKey, new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA1"));
    }

    /**
     * An upload token that lets a client upload into the given bucket.
     */
    public String uploadToken(String bucket) {
        JSONObject policy = new JSONObject();
        try {
            policy.put("scope", bucket);
            // The deadline is in Unix seconds. For example, a clock of 1,000,000 ms gives 1000 +
            // 3600 = 4600.
            policy.put("deadline", System.currentTimeMillis() / 1000 + EXPIRES_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The signature covers this encoded text, not the raw JSON, so the same string must be
        // both signed and appended.
        String encodedPolicy = encode(policy.toString().getBytes(UTF_8));
        return accessKey + ":" + encode(sign(encodedPolicy.getBytes(UTF_8))) + ":" + encodedPolicy;
    }

    private byte[] sign(byte[] data) {
        try {
            // A Mac keeps state between init and doFinal, so a fresh one per call lets several
            // threads sign at once.
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] data) {
        // URL_SAFE uses - and _ in place of + and /. NO_WRAP keeps the output on one line, because
        // a line break would split the token.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
