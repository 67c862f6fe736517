/*
 * Answer that supplies the key, secret and password mode for encrypting the password before a
 * password login; all three sit in the nested Data, so callers must check that data is present
 * first.
 */
package com.meituan.ssologin.entity.response;

/**
 * Key the password is encrypted with before a password login.
 */
public class EncryptionKeyResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String encryptionKey;
        private String encryptionSecret;
        /**
         * A plain int, so it reads as 0 when no value was set.
         */
        private int passwordMode;

        public String getEncryptionKey() {
            return encryptionKey;
        }

        public String getEncryptionSecret() {
            return encryptionSecret;
        }

        public int getPasswordMode() {
            return passwordMode;
        }
    }
}
