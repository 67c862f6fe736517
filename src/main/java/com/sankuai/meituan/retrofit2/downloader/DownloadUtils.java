/*
 * Static helpers for the download path: creating the initial DownloadInfo, closing quietly, making
 * parent directories, moving a finished temp file into place, flattening an info into a stats map,
 * and holding one lazily created thread pool for stats reporting.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.RetrofitLog;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

class DownloadUtils {

    /**
     * A new info starts at status 0 with no downloaded bytes and an empty record, which
     * DownloadTask later fills with timings.
     */
    public static DownloadInfo createDownloadInfo(DownloadRequest request) {
        DownloadInfo info = new DownloadInfo(request);
        info.downloadedLength = 0L;
        info.status = 0;
        info.record = new DownloadInfo.DownloadRecord();
        return info;
    }

    /**
     * Swallows close errors so that cleanup in finally blocks cannot replace the exception already
     * in flight.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns true when the parent already exists or is created. A bare relative name has no
     * parent, so getParentFile returns null and this throws NullPointerException.
     */
    public static boolean ensureParentDirs(File file) {
        if (!file.getParentFile().exists()) {
            return file.getParentFile().mkdirs();
        }
        return true;
    }

    public static void moveFile(File from, File to, RetrofitLog.Logger logger) throws Exception {
        if (from == null) {
            throw new NullPointerException("from==null");
        }
        if (to == null) {
            throw new NullPointerException("to==null");
        }
        // A rename is tried first. When it fails, for example across filesystems, the bytes are
        // copied through channels in 1 KB chunks into an overwritten target, and then the source
        // is deleted.
        if (!from.renameTo(to)) {
            ensureParentDirs(to);
            if (logger != null) {
                logger.log("File.renameTo() false, start copy to:" + to.getPath());
            }
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel src = null;
            FileChannel dst = null;
            try {
                fis = new FileInputStream(from);
                fos = new FileOutputStream(to);

                src = fis.getChannel(); // 源文件
                dst = fos.getChannel(); // 目的文件

                if (logger != null) {
                    logger.log("copy file, size=" + src.size());
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                while (src.read(byteBuffer) != -1) {
                    // flip exposes the bytes just read for writing, and clear readies the buffer
                    // for the next read.
                    byteBuffer.flip();
                    dst.write(byteBuffer);
                    byteBuffer.clear();
                }
                fos.flush();
                if (logger != null) {
                    logger.log("copy file complete, from.length=" + from.length() + ", to.length=" + to.length());
                }

                // A failed delete is ignored, which leaves the temp file behind.
                try {
                    from.delete();
                } catch (Throwable ignored) {
                }

            } catch (Exception e) {
                throw e;
            } finally {
                closeQuietly(src);
                closeQuietly(dst);
                closeQuietly(fis);
                closeQuietly(fos);
            }
        }
    }

    /**
     * Collects host, path, timings, status, business and error into a flat map, returning an empty
     * map for null info. Error codes are 0 with no error, a DownloadException's own code, or -1
     * otherwise. The message defaults to the error's toString. When the relevant throwable (a
     * DownloadException's cause, or the error itself) is non-null and not an IOException, the
     * message becomes its stack trace; in either case it is then cut to 500 characters.
     */
    static Map<String, Object> buildReportParams(DownloadInfo info) {
        Map<String, Object> params = new HashMap<>();

        if (info != null) {
            HttpUrl httpUrl = HttpUrl.parse(info.url);
            if (httpUrl != null) {
                params.put("url_host", httpUrl.host());
                params.put("url_path", httpUrl.encodedPath());
            }
            if (info.record != null) {
                params.put("download_time", info.record.downloadTime);
                params.put("elapsed_time", info.record.elapsedTime);
            }
            params.put("status", info.status);

            DownloadRequest request = info.request;
            if (!TextUtils.isEmpty(request.business)) {
                params.put("business", request.business);
            }

            // 错误信息
            if (info.error != null) {
                Throwable t = info.error;
                String errorMessage = t.toString();
                int errorCode = -1;

                if (info.error instanceof DownloadException) {
                    t = info.error.getCause();
                    errorCode = ((DownloadException) info.error).getCode();
                }

                if (t != null) {
                    if (!(t instanceof IOException)) {
                        errorMessage = Log.getStackTraceString(t);
                    }
                    if (errorMessage.length() > 500) {
                        errorMessage = errorMessage.substring(0, 500);
                    }
                }
                params.put("error_code", errorCode);
                params.put("error_msg", errorMessage);
            } else {
                params.put("error_code", 0);
            }
        }
        return params;
    }

    private static volatile ExecutorService executor;

    /**
     * Double-checked locking on a volatile field creates exactly one cached pool, on first use.
     */
    static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (DownloadUtils.class) {
                if (executor == null) {
                    executor = Jarvis.newCachedThreadPool("retrofit-downloader");
                }
            }
        }
        return executor;
    }

}
