/*
 * Detects user screenshots by watching the external images table of MediaStore. startObserving
 * registers a content observer whose change callbacks run on the main thread. Each change starts
 * an AsyncTask that queries the newest image. The task keeps the image only if it was modified
 * within the last 5 seconds, is not pending on Android Q and later, and has a path containing a
 * screenshot keyword. The path is delivered on the main thread to a wrapper listener, which drops
 * paths this observer has already reported before calling the caller's listener. stopObserving
 * unregisters the same observer.
 */
package com.meituan.banma.csi.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;

import java.util.HashSet;
import java.util.Set;

public class ScreenShotObserver {

    /**
     * Created through the privacy wrapper with the caller's tag; start and stop do nothing when it
     * is null.
     */
    private PrivacyContentResolver resolver;

    private final ScreenShotContentObserver observer;
    /**
     * Every delivered path is kept for the observer's lifetime, so each file reaches the listener
     * once even when several change notifications resolve to the same newest image.
     */
    private final Set<String> capturedPaths = new HashSet<>();

    public ScreenShotObserver(String tag, ScreenCaptureListener listener) {
        resolver = Privacy.createContentResolver(AppContext.getContext(), tag);
        observer = new ScreenShotContentObserver(resolver, new ScreenCaptureListener() {
            @Override
            public void onUserCaptureScreen(String path) {
                // 过滤重复路径
                if (capturedPaths.contains(path)) {
                    Logger.info("ScreenShotObserverHelper", "截图事件重复，丢弃：" + path);
                    return;
                }
                // The check and the add both run in onPostExecute on the main thread, so the set
                // is never touched from two threads at once.
                capturedPaths.add(path);
                Logger.info("ScreenShotObserverHelper", "截图事件回调：" + path);
                listener.onUserCaptureScreen(path);
            }
        });
    }

    /**
     * 开始监听
     */
    public void startObserving() {
        if (resolver == null) {
            return;
        }
        try {
            // notifyForDescendants is true from Android Q, so changes reported on child URIs of
            // the images table also trigger onChange.
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q, observer);
        } catch (Exception e) {
            // A registration failure is only logged; the caller gets no signal that observing did
            // not start.
            Logger.info("ScreenShotObserverHelper", "startObserveUserCaptureScreen fail! " + e);
        }
    }

    /**
     * 停止监听
     */
    public void stopObserving() {
        if (resolver == null) {
            return;
        }
        try {
            resolver.unregisterContentObserver(observer);
        } catch (Exception e) {
            Logger.info("ScreenShotObserverHelper", "stopObserveUserCaptureScreen fail! " + e);
        }
    }

    private static class ScreenShotContentObserver extends ContentObserver {

        private final ScreenCaptureListener listener;
        private final PrivacyContentResolver resolver;

        public ScreenShotContentObserver(PrivacyContentResolver resolver, ScreenCaptureListener listener) {
            // The main-looper handler keeps onChange, and therefore each task's start, on the main
            // thread.
            super(new Handler(Looper.getMainLooper()));
            this.resolver = resolver;
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (resolver == null) {
                return;
            }
            // Each notification starts its own task on the default serial executor, so bursts are
            // queried one after another and may return the same path repeatedly, which the outer
            // set filters out.
            new LatestScreenshotTask(resolver, listener).execute();
        }

    }

    private static class LatestScreenshotTask extends AsyncTask<Void, Void, String> {

        private final PrivacyContentResolver resolver;
        private final ScreenCaptureListener listener;
        /**
         * Matched as substrings of the lower-cased path, so a folder named Screenshots also
         * counts.
         */
        private final String[] screenshotKeywords = {"screenshot", "screen_shot", "screen-shot", "screen shot"
                , "screencapture", "screen_capture", "screen-capture", "screen capture"
                , "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};

        public LatestScreenshotTask(PrivacyContentResolver resolver, ScreenCaptureListener listener) {
            this.resolver = resolver;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return queryLatestScreenshot();
        }

        @Override
        protected void onPostExecute(String latest) {
            handleResult(latest);
        }

        protected String queryLatestScreenshot() {
            if (resolver == null) {
                return null;
            }
            // 限制5s内新增的图片
            long nowSec = System.currentTimeMillis() / 1000;
            Cursor cursor = null;
            try {
                // IS_PENDING is only requested on Android Q and later, where that column exists.
                final String[] projection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.IS_PENDING}
                        : new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED};
                // On Q and later, the sort and the limit go through query arguments; earlier
                // versions append limit 1 to the sort-order string instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_ADDED + " desc");
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null);
                } else {
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
                }
                if (cursor != null && cursor.moveToFirst()) {
                    // 仅限5秒内
                    long timeSec = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                    // DATE_MODIFIED is in seconds, hence nowSec. For example, with now at 1000 s,
                    // an image modified at 996 s passes and one modified at 994 s is dropped. Rows
                    // are picked by DATE_ADDED but aged by DATE_MODIFIED.
                    if (nowSec - timeSec > 5) {
                        return null;
                    }
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    // Android Q添加了IS_PENDING状态，为0时代表图片已经创建好
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int pendingStatus = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.IS_PENDING));
                        // A pending image is still being written and is dropped; a later change
                        // notification can report it again once it is no longer pending.
                        if (pendingStatus != 0) {
                            Logger.info("ScreenShotObserverHelper", "图片仍在生成中，本次回调丢弃：" + imagePath);
                            return null;
                        }
                    }
                    return imagePath;
                }
            } catch (Exception e) {
                // Any query or column error is logged and treated as no screenshot.
                Logger.error("ScreenShotObserverHelper", "截图文件获取失败：" + e);
            } finally {
                // Runs on every path, including the early returns inside the try block.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return null;
        }

        protected void handleResult(String latest) {
            super.onPostExecute(latest);
            // A null or empty result means no image qualified, so the listener is not called.
            if (TextUtils.isEmpty(latest)) {
                return;
            }
            notifyIfScreenshot(latest);
        }

        private void notifyIfScreenshot(String screenshotPath) {
            if (!isScreenshotPath(screenshotPath)) {
                return;
            }
            if (listener != null) {
                listener.onUserCaptureScreen(screenshotPath);
            }
        }

        private boolean isScreenshotPath(String path) {
            String lower = path.toLowerCase();
            for (String keyword : screenshotKeywords) {
                if (lower.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }
    }

    public interface ScreenCaptureListener {
        void onUserCaptureScreen(String path);
    }
}
