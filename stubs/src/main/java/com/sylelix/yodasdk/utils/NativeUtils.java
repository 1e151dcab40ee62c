// Stand-in for the yoda risk SDK's native library (com.sylelix.yodasdk.utils.NativeUtils, a .so no registry serves).
// Plain behaviour: the request body is the JSON itself (flag 0, SHA-384 signature, random nonce),
// tokens are readable strings; nothing is encrypted.
package com.sylelix.yodasdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class NativeUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Layout: 1-byte compress flag, 48-byte signature, body, 12-byte nonce. */
    public static byte[] bulwark(String json, String master, String ts) {
        byte[] body = (json == null ? "" : json).getBytes(UTF8);
        byte[] sign;
        try {
            sign = MessageDigest.getInstance("SHA-384").digest((master + ts + json).getBytes(UTF8));
        } catch (Exception e) {
            sign = new byte[48];
        }
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        byte[] out = new byte[1 + 48 + body.length + 12];
        out[0] = 0;
        System.arraycopy(sign, 0, out, 1, 48);
        System.arraycopy(body, 0, out, 49, body.length);
        System.arraycopy(nonce, 0, out, 49 + body.length, 12);
        return out;
    }

    public static byte[] xNonce(byte[] nonce) {
        return nonce;
    }

    /** The token from a server reply: its three parts joined with dots, or "" if one is missing. */
    public static String extraction(String dooku, String mundi, String windu) {
        if (dooku == null || mundi == null || windu == null
                || dooku.isEmpty() || mundi.isEmpty() || windu.isEmpty()) {
            return "";
        }
        return dooku + "." + mundi + "." + windu;
    }

    /** A local token when no server token is at hand. */
    public static String standUser(String userId, String scene, String appVersion, int status) {
        String raw = "standin|" + userId + "|" + scene + "|" + appVersion + "|" + status;
        return Base64.encodeToString(raw.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
