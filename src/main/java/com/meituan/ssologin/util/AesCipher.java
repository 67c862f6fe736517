/*
 * Encrypts and decrypts strings with AES through MTGuard. The key is derived from the device id
 * plus an optional suffix, and ciphertext travels as single-line Base64 text. Both methods return
 * an empty string for empty input or on any failure, so callers cannot tell a failure from empty
 * content.
 */
package com.meituan.ssologin.util;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.ssologin.entity.AppInfo;

public class AesCipher {
    private String suffix = "";
    private String deviceKey = "";

    public AesCipher(String iv) {
        this.suffix = iv;
        // The key is the MD5 hex of device id plus suffix. If that hash comes back empty, the raw
        // concatenation is used as the key instead.
        String encodeDeviceId = SsoUtils.md5Hex(AppInfo.getInstance().getDeviceId() + iv);
        if (!TextUtils.isEmpty(encodeDeviceId)) {
            deviceKey = encodeDeviceId;
        } else {
            deviceKey = AppInfo.getInstance().getDeviceId() + iv;
        }

    }

    public AesCipher() {
        this("");
    }

    public String encrypt(String content) {
        if (TextUtils.isEmpty(content)) return "";
        try {
            byte[] rawKey = MTGuard.encryptAES(content.getBytes(), deviceKey.getBytes(), "AES");
            return Base64.encodeToString(rawKey, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String decrypt(String content) {
        if (TextUtils.isEmpty(content)) return "";
        try {
            byte[] encrypted = Base64.decode(content, Base64.NO_WRAP);
            encrypted = MTGuard.decryptAES(encrypted, deviceKey.getBytes(), "AES");
            return new String(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
