// Stand-in for the InnoSecure SDK's encoder object (com.sylelix.innosecure), which no registry serves.
// It encodes like InnoSecureUtils.secureSo (XOR with a fixed key; the stand-in server reverses it).
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.Charset;

public class InnoSecureMain {

    public InnoSecureMain(Context context, String cid, String secKey, String extra) {
    }

    public byte[] innoSecureEncodeV2(String data) {
        if (data == null) {
            return null;
        }
        return InnoSecureUtils.xor(data.getBytes(Charset.forName("UTF-8")));
    }
}
