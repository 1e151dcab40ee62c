// Stand-in for the sylelix InnoSecure request-encryption SDK: the one reversible encoding that
// InnoSecureUtils.secureSo/decodeSo and InnoSecureMain.innoSecureEncodeV2 use (not an SDK class;
// the stand-in server calls it too, to read requests and to encode responses).
//
// Algorithm: AES-128/CBC/PKCS5Padding. Key = the first 16 bytes of SHA-256("standin-innosecure-v1")
// (UTF-8). Output = 16-byte random IV followed by the ciphertext. Callers Base64 the bytes themselves
// (the app uses android.util.Base64 NO_WRAP, i.e. standard alphabet, with padding, no line breaks).
package com.sylelix.innosecure;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class InnoCodec {

    public static final String KEY_SEED = "standin-innosecure-v1";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private InnoCodec() {
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static byte[] encode(byte[] plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encode(String plain) {
        return encode(plain.getBytes(UTF8));
    }

    /** Reverses encode; null for input that is not an encoding. */
    public static byte[] decode(byte[] encoded) {
        if (encoded == null || encoded.length < 32 || encoded.length % 16 != 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(encoded, 0, 16));
            return cipher.doFinal(encoded, 16, encoded.length - 16);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static String decodeToString(byte[] encoded) {
        byte[] plain = decode(encoded);
        return plain == null ? null : new String(plain, UTF8);
    }
}
