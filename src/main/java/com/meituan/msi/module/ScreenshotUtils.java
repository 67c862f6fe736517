/*
 * Helpers for detecting a freshly taken screenshot from the media store. queryLatestScreenshot
 * checks permission and reads the newest image row. It rejects files still pending on OPPO Android
 * 11 or older than the allowed interval, and returns a CaptureInfo only when the display or bucket
 * name matches a screenshot keyword. The interval and keyword lists come from MsiConfig, with
 * built-in keyword defaults, and device checks decide the interval and the OPPO handling.
 */
package com.meituan.msi.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.msi.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.MsiConfig;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ScreenshotUtils {
    /**
     * Default keywords, used only when MsiConfig supplies none; names are lowercased before
     * matching.
     */
    private static final String[] SCREENSHOT_KEYWORDS =
            {"screenshot", "截屏", "截图", "screen_shot", "screen-shot", "screen shot", "screencapture",
                    "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
                    "screen-cap", "screen cap", "screenshots"
            };
    private static final String[] OPPO_KEYWORDS = {"oppo", "oneplus"};

    public static boolean isOppoAndroid11() {
        // Matches only the brand OPPO, case-insensitively, on API 30 (R) or later; isOppoDevice
        // uses the wider keyword rules.
        return ("OPPO".equalsIgnoreCase(android.os.Build.BRAND)) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R;
    }

    /**
     * Rebuilds the path with the display name in place of the last segment: path /a/b/x.png with
     * display name y.png gives /a/b/y.png. An empty path or name, or a path without a slash, gives
     * an empty string.
     */
    public static String getFilePath(OnScreenCaptureEvent.CaptureInfo caputureBean) {
        if (TextUtils.isEmpty(caputureBean.path) || TextUtils.isEmpty(caputureBean.displayName)) {
            return "";
        }
        int index = caputureBean.path.lastIndexOf("/");
        if (index > -1 && index < caputureBean.path.length()) {
            return caputureBean.path.substring(0, index + 1) + caputureBean.displayName;
        }
        return "";
    }

    public static boolean isOppoDevice() {
        try {
            List<String> oppoKeywords = getOppoKeywords();
            // The brand matches if it contains "oppo"; otherwise brand, manufacturer or model must
            // equal a keyword exactly after lowercasing. Any exception reads as not OPPO.
            return (Build.BRAND.toLowerCase().contains("oppo")
                    || oppoKeywords.contains(Build.BRAND.toLowerCase())
                    || oppoKeywords.contains(Build.MANUFACTURER.toLowerCase())
                    || oppoKeywords.contains(Build.MODEL.toLowerCase()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when permission or the resolver is missing, when the newest row fails any
     * check, or on any exception, which is swallowed. The cursor is closed in finally on every
     * path. currentTime must be in seconds, the unit of the media store date columns.
     */
    @SuppressLint("Range")
    public static OnScreenCaptureEvent.CaptureInfo queryLatestScreenshot(Uri path, OnScreenCaptureEvent param,
            long currentTime) {
        Cursor cursor = null;
        String data = "";
        String bucketName = "";
        String displayName = "";
        String mime_type = "";
        String event_path = "";
        long orderTime = 0;
        OnScreenCaptureEvent.CaptureInfo fileModuleEvent = null;
        try {
            if (!param.hasPermission()) {
                return null;
            }
            PrivacyContentResolver contentResolver =
                    Privacy.createContentResolver(MsiContext.getContext(), "pt-xxxxxxxxxxxxxxxx");
            if (contentResolver == null) {
                return null;
            }
            // From API 30 (R) the row limit is given as a query parameter on the URI and no sort
            // order is passed; older releases sort by modification date descending with LIMIT 1
            // appended to the order clause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Uri queryUri = path.buildUpon().appendQueryParameter("limit", "").build();
                cursor = contentResolver.query(queryUri, null, null, null, null);
            } else {
                cursor = contentResolver.query(path, null, null, null,
                        MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC LIMIT 1");
            }

            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                bucketName =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                displayName =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                // 获取modify time，为 0 时取 add time
                orderTime =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                if (orderTime == 0) {
                    orderTime =
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                }

                // 适配oppo。截图文件仍为 .pending 时不上报
                if (isOppoAndroid11() && !TextUtils.isEmpty(data)) {
                    File file = new File(data);
                    // If both media store dates were zero, the file's last-modified time is used,
                    // converted from milliseconds to seconds.
                    if (orderTime == 0) {
                        orderTime = file.lastModified() / 1000;
                    }
                    if (file.getName().startsWith(".pending")) {
                        return null;
                    }
                }

                // 只有时间差在本机允许的间隔之内，才进行上报
                long capuuretTime = currentTime - orderTime;
                // Example on OPPO Android 11, where the limit is 6: currentTime 1000 and orderTime
                // 995 give 5 and pass; orderTime 990 gives 10 and returns null.
                if (capuuretTime > getEventInterval()) {
                    MsiLogger.log("事件间隔为：" + capuuretTime + "本机允许的时间间隔为"
                            + getEventInterval());
                    return null;
                }

                // Either name may match; the result keeps data as the path and orderTime as the
                // modification date.
                if (!TextUtils.isEmpty(displayName) || !TextUtils.isEmpty(bucketName)) {
                    if (isScreenshotName(displayName) || isScreenshotName(bucketName)) {
                        event_path = data;
                        fileModuleEvent = new OnScreenCaptureEvent.CaptureInfo();
                        fileModuleEvent.displayName = displayName;
                        fileModuleEvent.path = event_path;
                        fileModuleEvent.mimeType = mime_type;
                        fileModuleEvent.dateModified = orderTime;
                        fileModuleEvent.bucketName = bucketName;
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return fileModuleEvent;
    }

    /**
     * A fixed 6 on OPPO Android 11. Otherwise the value comes from MsiConfig, with a separate
     * setting for API 24 and below.
     */
    private static int getEventInterval() {
        if (isOppoAndroid11()) {
            return 6;
        }
        if (isLegacyAndroid()) {
            return MsiConfig.getInstance().legacyScreenshotInterval;
        }
        return MsiConfig.getInstance().screenshotInterval;
    }

    private static boolean isLegacyAndroid() {
        return android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N;
    }

    public static boolean hasStoragePermission(Context context) {
        // True only when a permission guard exists and its storage-read check returns a positive
        // value.
        return (Privacy.createPermissionGuard() != null &&
                Privacy.createPermissionGuard()
                        .checkPermission(context, "Storage.read", "pt-xxxxxxxxxxxxxxxx") > 0);
    }

    /**
     * Matches in either direction: the lowercased text contains a keyword, or a keyword contains
     * the text. So "Screenshots" matches via "screenshot", and a short name like "shot" matches
     * because "screenshot" contains it.
     */
    public static boolean isScreenshotName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String s = str.toLowerCase();
        for (String keyword : getScreenshotKeywords()) {
            if (s.contains(keyword) || keyword.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get all screenshot keywords
     *
     * @return all screenshot keywords
     */
    private static List<String> getScreenshotKeywords() {
        // A non-empty configured list replaces the defaults entirely rather than adding to them; a
        // fresh copy of the defaults is built on each call.
        List<String> defaults = new LinkedList<>(Arrays.asList(SCREENSHOT_KEYWORDS));
        List<String> screenshotKeywords = MsiConfig.getInstance().screenshotKeywords;
        if (screenshotKeywords == null || screenshotKeywords.isEmpty()) {
            return defaults;
        }
        return screenshotKeywords;
    }

    /**
     * get all OPPO device keywords
     *
     * @return all OPPO device keywords
     */
    private static List<String> getOppoKeywords() {
        // Same rule as the screenshot keywords: configured entries replace the defaults when
        // present.
        List<String> defaults = new LinkedList<>(Arrays.asList(OPPO_KEYWORDS));
        List<String> oppoKeywords = MsiConfig.getInstance().oppoKeywords;
        if (oppoKeywords == null || oppoKeywords.isEmpty()) {
            return defaults;
        }
        return oppoKeywords;
    }
}
