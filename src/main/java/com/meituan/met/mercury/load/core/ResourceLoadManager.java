/*
 * Keeps one loader per business name and runs each request through the same frame. start tags the
 * request and signals enqueue and start, then the body reads or fills the versioned directories.
 * finish then reports each loaded resource and any failure to the request's listener.
 * DDDMetricsEventListener also gets static notifications of each step, whether or not a listener
 * is attached. init must run first, since file and asset access depend on the context it stores.
 */
package com.meituan.met.mercury.load.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.met.mercury.load.b.DDDMetricsEventListener;
import com.meituan.met.mercury.load.bean.BundleData;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;
import com.meituan.met.mercury.load.repository.BundleLoadRequest;
import com.meituan.met.mercury.load.repository.CheckResourceRequest;
import com.meituan.met.mercury.load.repository.PresetResourceRequest;
import com.meituan.met.mercury.load.repository.task.DownloadTask;
import com.meituan.met.mercury.load.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The resource loader of one business. Its resources live in files/ddd/&lt;business&gt;/&lt;name&gt;/&lt;version&gt;/;
 * a request is run with a DDDMetricsEventListener (when enabled), which times each step:
 * <ul>
 * <li>{@link #checkResources}: which of the named resources are on the device (the newest version of each);</li>
 * <li>{@link #loadPresetResources}: unpacks the resources the app ships in assets
 * ddd_preset/&lt;business&gt;/&lt;name&gt;@&lt;version&gt;.zip;</li>
 * <li>{@link #loadBundle}: the bundle from the cache, else downloaded by a DownloadTask;</li>
 * <li>{@link #getCleanStrategy}: what the storage cleaner may delete: the cached versions other
 * than the newest, and every resource whose name is not among those still in use.</li>
 * </ul>
 */
public class ResourceLoadManager {
    /**
     * Keyed by business name; a concurrent map lets getInstance run on any thread.
     */
    private static final Map<String, ResourceLoadManager> INSTANCES = new ConcurrentHashMap<>();
    /**
     * Application context shared by every instance; it is null until init, which getBusinessDir
     * checks.
     */
    private static volatile Context context;

    private final String business;

    public static void init(Context ctx) {
        // Keeps the application context, so the static field does not hold on to an activity
        // passed in.
        context = ctx.getApplicationContext();
        if (context instanceof Application) {
            ActivityUtils.init((Application) context);
        }
    }

    public static ResourceLoadManager getInstance(String business) {
        ResourceLoadManager m = INSTANCES.get(business);
        if (m == null) {
            m = new ResourceLoadManager(business);
            // Without a lock, two threads may each build a manager, but putIfAbsent keeps the
            // first one stored and the other thread adopts it, so each business maps to one
            // instance.
            ResourceLoadManager old = INSTANCES.putIfAbsent(business, m);
            if (old != null) {
                m = old;
            }
        }
        return m;
    }

    private ResourceLoadManager(String business) {
        this.business = business;
    }

    public String getBusiness() {
        return business;
    }

    public File getBusinessDir() {
        if (context == null) {
            throw new IllegalStateException("ResourceLoadManager.init was not called");
        }
        // For example, business "food" resolves to <filesDir>/ddd/food.
        return new File(new File(context.getFilesDir(), "ddd"), business);
    }

    /** The resources of the request found on the device; those missing are told to the listener. */
    public List<DDResource> checkResources(CheckResourceRequest request) {
        EventListener listener = start(request);
        List<DDResource> found = new ArrayList<>();
        Set<String> notMatched = new HashSet<>();
        // Each name is looked up without a version, so any cached version counts as found and the
        // newest is returned; a name with no version directory is not matched.
        for (String name : request.getRequestResources()) {
            DDResource r = cached(name, null);
            if (r != null) {
                found.add(r);
            } else {
                notMatched.add(name);
            }
        }
        if (!found.isEmpty()) {
            DDDMetricsEventListener.notifyRequestResourceHit(request, found);
        }
        // With mixed results, both a hit and a not-matched notice go out, and not-matched takes
        // the place of the request-end notice.
        if (!notMatched.isEmpty()) {
            DDDMetricsEventListener.notifyLocalNotMatched(request, notMatched);
        } else {
            DDDMetricsEventListener.notifyRequestEnd(request);
        }
        // Found resources are still reported as successes when some names miss. For example, with
        // names a and b and only a cached, the listener gets onLoadSuccess(a), then
        // onLoadFail(true, code 9).
        finish(listener, found, notMatched.isEmpty() ? null
                : new LoadException(LoadException.CODE_LOCAL_NOT_MATCHED, "local not matched"));
        return found;
    }

    /** Unpacks (once) and returns the resources the app ships for this business. */
    public List<DDResource> loadPresetResources(PresetResourceRequest request) {
        EventListener listener = start(request);
        List<DDResource> result = new ArrayList<>();
        AssetManager assets = context.getAssets();
        String dir = "ddd_preset/" + business;
        try {
            String[] files = assets.list(dir);
            // A null listing is treated as empty.
            for (String f : files == null ? new String[0] : files) {
                int at = f.indexOf('@');
                if (at <= 0 || !f.endsWith(".zip")) {
                    continue;
                }
                String name = f.substring(0, at);
                String version = f.substring(at + 1, f.length() - 4);
                File target = versionDir(name, version);
                // Unpacked once: an existing version directory is reused as is, and its contents
                // are not compared with the zip.
                if (!target.isDirectory()) {
                    try (InputStream in = assets.open(dir + "/" + f)) {
                        unzip(in, target);
                    } catch (IOException e) {
                        // A half-unpacked directory is removed so a later call does not take it as
                        // complete; rethrowing then ends the whole scan.
                        deleteAll(target);
                        throw e;
                    }
                }
                result.add(new DDResource(business, name, version, target.getAbsolutePath(), false, true));
            }
        } catch (IOException e) {
            // An I/O failure stops the scan, but the resources added before it stay in the result.
            Logger.log(business, "preset failed: " + e, null);
        }
        DDDMetricsEventListener.notifyPresetResourcesUsed(request, result);
        // A failure is reported only when nothing preset was found, and then hasLocalRes is false.
        finish(listener, result, result.isEmpty()
                ? new LoadException(LoadException.CODE_LOCAL_NOT_MATCHED, "had not preset resource") : null);
        return result;
    }

    /** The bundle of the request: from the cache when that version is there, else downloaded. */
    public DDResource loadBundle(BundleLoadRequest request) throws LoadException {
        EventListener listener = start(request);
        BundleData bundle = request.bundle;
        // A request without bundle data fails with code 1 before the disk is touched.
        if (bundle == null) {
            LoadException e = new LoadException((short) 1, "no bundle");
            DDDMetricsEventListener.notifyRequestFailed(request, request.getRequestedResourceNameVersion(), e, false);
            finish(listener, null, e);
            throw e;
        }
        // Only the exact requested version counts as a hit; an older or newer cached version leads
        // to a download.
        DDResource hit = cached(bundle.getBundleName(), bundle.getBundleVersion());
        if (hit != null) {
            DDDMetricsEventListener.notifyRequestResourceHit(request, Collections.singletonList(hit));
            DDDMetricsEventListener.notifyRequestSuccess(request, request.getRequestedResourceNameVersion(), true);
            finish(listener, Collections.singletonList(hit), null);
            return hit;
        }
        // Extra report params come from the request's load params when present; otherwise the task
        // gets null.
        Map<String, String> extra = request.getParams() == null ? null : request.getParams().extraReportParams;
        DownloadTask task = new DownloadTask(business, bundle, listener, extra);
        File target = versionDir(bundle.getBundleName(), bundle.getBundleVersion());
        try {
            task.run(target);
        } catch (LoadException e) {
            // Removes the partial version directory so a failed download is never later taken as a
            // cache hit.
            deleteAll(target);
            DDDMetricsEventListener.notifyRequestFailed(request, request.getRequestedResourceNameVersion(), e, true);
            finish(listener, null, e);
            throw e;
        }
        DDResource res = new DDResource(business, bundle.getBundleName(), bundle.getBundleVersion(),
                target.getAbsolutePath(), true, false);
        DDDMetricsEventListener.notifyRequestSuccess(request, request.getRequestedResourceNameVersion(), false);
        finish(listener, Collections.singletonList(res), null);
        return res;
    }

    /**
     * The cached resources the cleaner may remove: every version but the newest of a name in use,
     * and all versions of a name not in inUseNames (a null set: every name is in use).
     */
    public CIPSStrategy.CleanResult getCleanStrategy(Set<String> inUseNames) {
        CIPSStrategy.CleanResult result = new CIPSStrategy.CleanResult();
        result.cleanItems = new ArrayList<>();
        result.failedItems = new ArrayList<>();
        // Before init nothing is listed and an empty result comes back.
        File[] names = context == null ? null : getBusinessDir().listFiles();
        for (File nameDir : names == null ? new File[0] : names) {
            if (!nameDir.isDirectory()) {
                continue;
            }
            // Only a name in use keeps its newest version; for a name not in use, newest stays
            // null, so every version directory is offered for cleaning.
            boolean inUse = inUseNames == null || inUseNames.contains(nameDir.getName());
            String newest = inUse ? newestVersion(nameDir) : null;
            File[] versions = nameDir.listFiles();
            for (File v : versions == null ? new File[0] : versions) {
                // Plain files are skipped here and at the name level.
                if (!v.isDirectory() || v.getName().equals(newest)) {
                    continue;
                }
                CIPSStrategy.CleanItem item = new CIPSStrategy.CleanItem();
                item.group = business;
                // Items are named <name>/<version> within the business group, for example
                // "core/1.0.0".
                item.name = nameDir.getName() + "/" + v.getName();
                item.size = sizeOf(v);
                result.cleanItems.add(item);
                result.totalSize += item.size;
            }
        }
        result.count = result.cleanItems.size();
        return result;
    }

    private EventListener start(BaseLoadRequest request) {
        // The business is set before any notification reads the request.
        request.setBusiness(business);
        EventListener listener = request.getEventListener();
        if (listener != null) {
            listener.onLoadStart(request.getStrategy());
        }
        DDDMetricsEventListener.notifyRequestEnqueued(request);
        DDDMetricsEventListener.notifyRequestStart(request);
        return listener;
    }

    /**
     * Without a listener this does nothing; callers send the static metric notifications on their
     * own.
     */
    private static void finish(EventListener listener, List<DDResource> loaded, LoadException failure) {
        if (listener == null) {
            return;
        }
        if (loaded != null) {
            for (DDResource r : loaded) {
                listener.onLoadSuccess(r);
            }
        }
        if (failure != null) {
            // hasLocalRes is true when at least one resource was loaded alongside the failure.
            listener.onLoadFail(loaded != null && !loaded.isEmpty(), failure);
        }
    }

    private File versionDir(String name, String version) {
        return new File(new File(getBusinessDir(), name), version);
    }

    /** The given version of name when on the device, or (version null) its newest one. */
    private DDResource cached(String name, String version) {
        File nameDir = new File(getBusinessDir(), name);
        // With version null the newest directory is chosen; a name directory that is missing or
        // empty gives null.
        String v = version != null ? version : newestVersion(nameDir);
        if (v == null) {
            return null;
        }
        File dir = new File(nameDir, v);
        if (!dir.isDirectory()) {
            return null;
        }
        return new DDResource(business, name, v, dir.getAbsolutePath(), false, false);
    }

    private static String newestVersion(File nameDir) {
        File[] versions = nameDir.listFiles();
        String best = null;
        for (File v : versions == null ? new File[0] : versions) {
            // Only directories count as versions, and on a tie the first one listed is kept.
            if (v.isDirectory() && (best == null || compareVersion(v.getName(), best) > 0)) {
                best = v.getName();
            }
        }
        return best;
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    static int compareVersion(String a, String b) {
        // For example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and is positive.
        // "1.0" against "1" pads the missing part with "0" and gives 0.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                // If either part is not a number, that pair falls back to string order, so "1.a"
                // comes before "1.b".
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Adds up file lengths under f; directories add nothing themselves, and an unreadable listing
     * counts as zero.
     */
    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            total += sizeOf(c);
        }
        return total;
    }

    /**
     * Children go first, because File.delete fails on a non-empty directory; failed deletes are
     * ignored.
     */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            deleteAll(c);
        }
        f.delete();
    }

    private static void unzip(InputStream raw, File targetDir) throws IOException {
        targetDir.mkdirs();
        // The trailing separator keeps a sibling such as "<target>2" from passing the prefix
        // check.
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(raw)) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File f = new File(targetDir, e.getName());
                // An entry name such as "../x" that resolves outside the target aborts the unzip;
                // files written before it stay.
                if (!f.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + e.getName());
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent directories are created here because a file entry may come before, or
                // without, its directory entry.
                f.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(f)) {
                    int n;
                    // Reads stop at the end of the current entry; the zip stream stays open for
                    // the next entry, and only the output file is closed.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
