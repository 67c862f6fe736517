/*
 * Provides a device identifier kept in a JSON preference store under the key APP_UUID. createUuid
 * builds a 64-character random string, stores it, notifies the single registered listener and
 * returns it. getUuid reads lazily through a static cache and loads from the same store only while
 * the cache is empty. Until createUuid has stored a value, getUuid returns an empty string.
 */
package com.meituan.banma.base.common.uuid;

import android.text.TextUtils;

import com.meituan.banma.base.common.BaseInitializer;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.sharepreferences.PreferenceFactory;

import java.util.Random;

/**
 * 用于提供设备唯一标志的类
 *
 *
 */
public class UuidProvider {

    private static String TAG = "banmabase UUIDProvider";

    /**
     * createUuid does not update this cache, so once getUuid has cached a value it keeps returning
     * that value for the rest of the process.
     */
    private static String cachedUuid;

    private static UuidCallback listener;

    /**
     * Each call replaces the stored identifier and does not check for an existing one.
     */
    public static String createUuid() {
        //随机生成
        String uuid = randomString(64);
        //保存
        saveUuid(uuid);

        notifyListener(uuid);

        Logger.error(TAG, "create random uuid:" + uuid);

        return uuid;
    }

    /**
     * Picks each character independently from 36 letters and digits.
     */
    private static String randomString(int length) {
        final String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private static void notifyListener(String uuid) {
        if (listener != null) {
            listener.onUuidCreated(uuid);
        }
    }

    public static String getUuid() {
        // An empty result is not cached, so while the store holds nothing every call reads it
        // again.
        if (TextUtils.isEmpty(cachedUuid)) {
            cachedUuid = loadUuid();
        }
        return cachedUuid;
    }

    /** 保存uuid  **/
    private static void saveUuid(final String uuid) {
        PreferenceFactory.getJsonPreferences(BaseInitializer.getApplication(), "APP_UUID").putString(
                "APP_UUID", uuid);
    }

    /** 读取uuid  **/
    private static String loadUuid() {
        String uuid = PreferenceFactory.getJsonPreferences(BaseInitializer.getApplication(), "APP_UUID").getString(
                "APP_UUID", "");

        return uuid;
    }

}
