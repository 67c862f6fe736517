/*
 * Encrypts or decrypts bytes with a string key through NBridge.main3 under code 30 or 31,
 * returning null on bad input or failure.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.encryption;

import android.text.TextUtils;

import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class WTCrypt {

    public enum MODE {
        ENC, //加密
        DEC //解密
    }

    public static byte[] crypt(byte[] src, String key, MODE mode) {
        if (src == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Only DEC selects 31; ENC and a null mode both use 30.
        Object[] objs = NBridge.main3(mode == MODE.DEC ? 31 : 30, new Object[]{src, key});
        if (objs == null) {
            return null;
        }
        // An Integer in element 0 is an error number, which is logged and turned into a null
        // return.
        if (objs[0] instanceof Integer) {
            //错误号
            MTGuardLog.error(new RuntimeException("crypt failed errno: " + objs[0]));
            return null;
        }
        return (byte[]) objs[0];
    }

}
