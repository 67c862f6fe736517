package com.sankuai.meituan.g;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Stand-in for the terminal traffic encryption (TTE) client (seen under its shortened name). The
 * key exchange server is a host that does not run here, so each client makes its own AES key;
 * encrypt gives base64(iv + AES/GCM ciphertext). a(context) is the process-wide setup.
 */
public class y {
    private static volatile Context appContext;

    private final b_2 config;
    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    private y(b_2 config, SecretKey key) {
        this.config = config;
        this.key = key;
    }

    public static void a(Context context) {
        appContext = context;
    }

    public static y a(Context context, b_2 config) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return new y(config, generator.generateKey());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(byte[] data) throws com.sankuai.meituan.g.d {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new com.sankuai.meituan.g.d("encrypt failed", e);
        }
    }

    public enum d {
        TEST, PROD
    }

    public enum a_2 {
        FIPS
    }

    /** Client settings: environment, crypto mode and business channel. */
    public static class b_2 {
        private y.d env = y.d.PROD;
        private a_2 mode = a_2.FIPS;
        private String channel;

        public static b_2 b() {
            return new b_2();
        }

        public b_2 a(y.d env) {
            this.env = env;
            return this;
        }

        public b_2 a(a_2 mode) {
            this.mode = mode;
            return this;
        }

        public b_2 a(String channel) {
            this.channel = channel;
            return this;
        }

        public b_2 a() {
            return this;
        }
    }
}
