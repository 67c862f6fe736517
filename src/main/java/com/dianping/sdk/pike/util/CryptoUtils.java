/*
 * Seals and opens payloads with AES-GCM under one process-wide session key; encrypt and decrypt
 * wrap a JSON step via GsonUtils around them for a Request. setSessionKey must run first: without
 * a key, seal throws while open returns null.
 */
package com.dianping.sdk.pike.util;

import com.dianping.sdk.pike.packet.Request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted Pike frames: the JSON of a Request sealed with AES-GCM under the session key the
 * connection agreed (setSessionKey), a random 12-byte nonce in front. Without a session key
 * nothing can be sealed or opened.
 */
public final class CryptoUtils {
    private static final int NONCE_LENGTH = 12;
    private static volatile byte[] sessionKey;

    private CryptoUtils() {
    }

    public static void setSessionKey(byte[] key) {
        // A copy is kept so later changes to the caller's array cannot alter the key; null clears
        // it, after which hasSessionKey is false.
        sessionKey = key == null ? null : key.clone();
    }

    public static byte[] encrypt(Request request) {
        return seal(GsonUtils.toJson(request).getBytes(StandardCharsets.UTF_8));
    }

    public static Request decrypt(byte[] bytes) {
        byte[] plain = open(bytes);
        return plain == null ? null : GsonUtils.fromJson(new String(plain, StandardCharsets.UTF_8), Request.class);
    }

    public static byte[] seal(byte[] plain) {
        byte[] key = requireKey();
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(plain);
            // The output is the nonce, then the ciphertext with the 16-byte tag that doFinal
            // appends: a 5-byte payload gives 12 + 5 + 16 = 33 bytes.
            byte[] out = new byte[NONCE_LENGTH + sealed.length];
            System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
            System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt the frame", e);
        }
    }

    public static byte[] open(byte[] data) {
        byte[] key = sessionKey;
        // The key is read once so a concurrent setSessionKey cannot switch keys mid-call; data of
        // 12 bytes or less cannot hold a nonce plus ciphertext.
        if (key == null || data == null || data.length <= NONCE_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, NONCE_LENGTH));
            return cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
        } catch (Exception e) {
            // A wrong key or altered bytes fail the tag check and land here, so callers see null
            // rather than an exception, unlike seal.
            return null;
        }
    }

    public static boolean hasSessionKey() {
        return sessionKey != null;
    }

    private static byte[] requireKey() {
        byte[] key = sessionKey;
        if (key == null) {
            throw new IllegalStateException("no Pike session key");
        }
        return key;
    }
}
