/*
 * Turns a text into Base64 RSA ciphertext with one static call, using a public key given as a
 * Base64 string. Nothing is kept between calls, so each call parses the key again.
 */
package com.telvovex.sdk.payment.core.security.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PublicKeyCipher {

    /**
     * RSA/ECB/PKCS1Padding with a Base64 X.509 public key; answers Base64 (no line breaks).
     */
    public static String encrypt(String text, String publicKey) throws Exception {
        // The key string must be Base64 of an X.509 SubjectPublicKeyInfo. A malformed key makes
        // KeyFactory throw, and the exception reaches the caller.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The text is encoded as UTF-8 first. With PKCS#1 v1.5 padding the plain bytes must fit in
        // the key size minus 11 bytes (for example, at most 245 bytes for a 2048-bit key), or
        // doFinal throws.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
