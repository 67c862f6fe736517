/*
 * Computes a file's MD5 as a 32-character lowercase hex string and compares it with an expected
 * digest. calculateMD5 returns null when getting the digest, opening the file or reading it fails.
 * checkMD5 treats a null result as a mismatch.
 */
package com.meituan.android.common.locate.megrez;

import android.text.TextUtils;

import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算MD5
 */
public class MD5Utils {

    public static String calculateMD5(File file) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.log(e);
            return null;
        } catch (Throwable e1) {
            LogUtils.log(e1);
        }
        // The generic catch above falls through with digest still null, so the method ends here.
        if (digest == null) return null;
        InputStream input = null;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            LogUtils.log(e);
        } catch (Throwable e1) {
            LogUtils.log(e1);
        }
        // A failed open falls through with input null and returns null.
        if (input == null) return null;
        byte[] buffer = new byte[8192];
        int len;
        String result = null;
        try {
            // The file is streamed in 8 KB blocks, so it is never held fully in memory.
            while ((len = input.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5 = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5);
            // BigInteger drops leading zeros, so the hex string is left-padded to 32 characters.
            // For example, a digest starting 0x0a gives 31 digits beginning with "a", and padding
            // turns them into "0a...".
            result = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (Throwable e) {
            // A read failure returns the still-null result. The finally block closes the stream
            // first.
            return result;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                LogUtils.log(e);
            }
        }
        return result;
    }

    public static boolean checkMD5(String md5, File file) {
        boolean checkSuccess = false;
        if (!TextUtils.isEmpty(md5) && file != null) {
            String calculatedDigest = calculateMD5(file);
            if (calculatedDigest != null) {
                // The comparison ignores case, so an uppercase expected digest matches the
                // lowercase output.
                checkSuccess = calculatedDigest.equalsIgnoreCase(md5);
            }
        }
        return checkSuccess;
    }
}
