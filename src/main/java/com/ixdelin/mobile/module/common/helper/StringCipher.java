/*
 * Encrypts text with AES and returns it as single-line Base64, and reverses that. It also produces
 * the MD5 hex digest of a text. A fresh Cipher is taken per call, so nothing is shared between
 * threads. Every failure is rethrown as an unchecked IllegalStateException.
 */
package com.ixdelin.mobile.module.common.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored account (AES, Base64 on one line) and hashes names (MD5 hex).
 */
public class StringCipher {
    /**
     * The UTF-8 bytes are used as the key unchanged. Their count (16, 24 or 32) sets the AES key
     * size, and any other count makes init throw.
     */
    private static final byte[] KEY = "ixdelin-account!".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // NO_WRAP keeps the Base64 output on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Text that is not valid Base64, or has bad padding after decryption, throws here and
            // becomes an IllegalStateException.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the text in hex. */
    public static String encode(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter prints a negative byte as unsigned, so -1 becomes "ff". Each byte
                // gives exactly two digits, 32 characters in all.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
