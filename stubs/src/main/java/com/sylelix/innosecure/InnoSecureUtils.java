// Stand-in for the InnoSecure SDK's native request encryption (com.sylelix.innosecure), which no registry serves.
// Protocol encoding used here, reversed by the stand-in server: each byte of the UTF-8 text is XOR-ed with
// the bytes of KEY in turn (the caller then Base64-encodes the result, e.g. into qdata). The key argument
// of the real SDK is not used.
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.Charset;

public class InnoSecureUtils {

    private static final byte[] KEY = "inno-standin".getBytes(Charset.forName("UTF-8"));

    /** Client id set by the app at start; kept for the real SDK's sake. */
    public static String sCid;

    public static byte[] secureSo(Context context, String data, String key) {
        if (data == null) {
            return null;
        }
        return xor(data.getBytes(Charset.forName("UTF-8")));
    }

    public static byte[] decodeSo(Context context, byte[] data, String key) {
        if (data == null) {
            return null;
        }
        return xor(data);
    }

    static byte[] xor(byte[] in) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
