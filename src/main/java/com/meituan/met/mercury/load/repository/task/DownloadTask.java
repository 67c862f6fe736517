/*
 * Runs a fixed sequence of steps: a metrics enqueue notice, then download into a sibling ".zip",
 * an md5 check, unzip into the target folder, and always a cleanup step that deletes the zip,
 * logs, and sends the end event with a code and message. The end code is 0 on success, 5 when the
 * md5 does not match, 4 for any IOException, and otherwise the code of the LoadException thrown.
 * download stores the byte count in downloadedLength and fills in the bundle size when it is
 * unknown. md5 and unzip keep no state.
 */
package com.meituan.met.mercury.load.repository.task;

import com.meituan.met.mercury.load.b.DDDMetricsEventListener;
import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.core.EventListener;
import com.meituan.met.mercury.load.core.LoadException;
import com.meituan.met.mercury.load.retrofit.RetrofitClients;
import com.meituan.met.mercury.load.utils.Logger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one bundle ("full": the whole zip) into a folder: the file is fetched through the
 * loader's call factory, its md5 checked against the bundle's, then unzipped. Each step is told to
 * the task's event listener.
 */
public class DownloadTask {
    public static final String TYPE_FULL = "full";

    private final String business;
    private final BundleData bundle;
    private final EventListener eventListener;
    private final Map<String, String> extraParams;
    private final String taskType;
    /**
     * Stays -1 until a download has been fully copied to disk.
     */
    private long downloadedLength = -1;

    public DownloadTask(String business, BundleData bundle, EventListener listener, Map<String, String> extraParams) {
        this(business, bundle, listener, extraParams, TYPE_FULL);
    }

    public DownloadTask(String business, BundleData bundle, EventListener listener, Map<String, String> extraParams,
            String taskType) {
        this.business = business;
        this.bundle = bundle;
        this.eventListener = listener;
        this.extraParams = extraParams;
        this.taskType = taskType;
    }

    public String getBusiness() {
        return business;
    }

    public String getName() {
        return bundle.getBundleName();
    }

    public String getVersion() {
        return bundle.getBundleVersion();
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public long getBundleSize() {
        return bundle.getBundleSize();
    }

    public String getTaskType() {
        return taskType;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    /**
     * Runs the task; the bundle's files end up in targetDir. Throws LoadException (domain and
     * detail: name and version) when a step fails; the listener hears the end either way.
     */
    public void run(File targetDir) throws LoadException {
        // The metrics listener is notified even when the task has no event listener of its own.
        DDDMetricsEventListener.notifyDownloadTaskEnqueued(this);
        EventListener l = eventListener;
        if (l != null) {
            l.onDownloadTaskStart(this);
        }
        // The zip sits beside the target folder, so a target folder /data/b/v1 downloads to
        // /data/b/v1.zip.
        File zip = new File(targetDir.getParentFile(), targetDir.getName() + ".zip");
        // These defaults are what the end event reports when every step succeeds.
        int code = 0;
        String message = "";
        try {
            if (l != null) {
                l.onDownloadFileStart(this);
            }
            download(zip);
            if (l != null) {
                l.onDownloadFileEnd(this);
            }
            long t = System.currentTimeMillis();
            // A null or empty bundle md5 skips the check. The match ignores case, since md5()
            // returns lowercase hex.
            boolean md5Ok = bundle.getMd5() == null || bundle.getMd5().isEmpty()
                    || bundle.getMd5().equalsIgnoreCase(md5(zip));
            if (l != null) {
                l.onDownloadFileMd5Checked(this, System.currentTimeMillis() - t, md5Ok);
            }
            if (!md5Ok) {
                // Code 5 lets listeners tell a checksum mismatch apart from the I/O failures,
                // which get code 4.
                throw new LoadException((short) 5, "md5 not matched", getName(), getVersion());
            }
            if (l != null) {
                l.onUnzipStart(this);
            }
            unzip(zip, targetDir);
            if (l != null) {
                l.onUnzipEnd(this);
            }
        } catch (LoadException e) {
            code = e.getCode();
            message = e.getMessage();
            // Rethrown unchanged so the caller sees the original code, and the finally block still
            // runs.
            throw e;
        } catch (IOException e) {
            code = 4;
            // String.valueOf turns a null message into the text "null".
            message = String.valueOf(e.getMessage());
            throw new LoadException((short) 4, message, getName(), getVersion());
        } finally {
            // Runs on every outcome, so a partial or bad zip is never kept. Files already unzipped
            // into targetDir are not removed.
            zip.delete();
            Logger.log(getName() + "-" + getVersion(), "download end " + code + " " + message, null);
            if (l != null) {
                l.onDownloadTaskEnd(this, code, message);
            }
        }
    }

    private void download(File out) throws IOException {
        out.getParentFile().mkdirs();
        Request request = new Request.Builder().url(bundle.getUrl()).method("GET").build();
        RawResponse response = RetrofitClients.getClient().get(request).execute();
        // A non-2xx status or a missing body becomes an IOException, which run reports as code 4.
        if (response.code() < 200 || response.code() >= 300 || response.body() == null) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new IOException("HTTP " + response.code() + " for " + bundle.getUrl());
        }
        ResponseBody body = response.body();
        long total = 0;
        try (InputStream in = body.source(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
                total += n;
            }
        } finally {
            body.close();
        }
        // Set only after the whole body is written, so a failed download leaves the earlier value.
        downloadedLength = total;
        // A negative size means unknown, so it is filled in from the bytes actually received.
        if (bundle.getBundleSize() < 0) {
            bundle.setBundleSize(total);
        }
    }

    static String md5(File f) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            // BigInteger(1, ...) treats the digest as positive, and %032x pads with leading zeros,
            // so a digest starting with byte 0x0a gives "0a..." rather than "a...".
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so that callers handle only IOException.
            throw new IOException(e);
        }
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        targetDir.mkdirs();
        // The trailing separator keeps a sibling path such as /data/b/v1x from passing the prefix
        // check for /data/b/v1.
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File f = new File(targetDir, e.getName());
                // An entry such as "../x" resolves outside targetDir and stops the whole unzip
                // with an IOException.
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(f)) {
                    int n;
                    // A ZipInputStream read stops at the end of the current entry, so each file
                    // gets only its own bytes.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
