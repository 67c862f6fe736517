/*
 * Finds installed bundles on disk and installs new versions from downloaded archives. Lookups
 * build an MRNBundle from the storage path and keep it only if MRNBundleUtils finds its file
 * present and non-empty, so half-written or empty installs are invisible. Installing unpacks into
 * a ".unpack" directory beside the downloads, checks for the bundle file, removes any existing
 * copy of that version and renames the unpacked directory into place. init must be called before
 * any lookup, since paths come from BundleStorage.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.update.BundleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The JS bundles installed on the device (see BundleStorage). A bundle counts when its bundle
 * file is there and not empty.
 */
public class MRNBundleManager {
    private static volatile MRNBundleManager instance;

    /**
     * Double-checked locking; the volatile field makes the constructed object visible to other
     * threads.
     */
    public static MRNBundleManager sharedInstance() {
        if (instance == null) {
            synchronized (MRNBundleManager.class) {
                if (instance == null) {
                    instance = new MRNBundleManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        BundleStorage.getInstance().init(context);
    }

    public File getBundleDir(String name, String version) {
        return BundleStorage.getInstance().getBundleDir(name, version);
    }

    public MRNBundle getBundle(String name, String version) {
        // Empty name or version, or storage not yet set up, gives null rather than a bundle with a
        // bogus path.
        File dir = TextUtils.isEmpty(name) || TextUtils.isEmpty(version) ? null : getBundleDir(name, version);
        if (dir == null) {
            return null;
        }
        MRNBundle bundle = new MRNBundle(name, version, dir);
        return MRNBundleUtils.isBundleValid(bundle) ? bundle : null;
    }

    /**
     * The highest installed version of the bundle, or null.
     */
    public MRNBundle getBundle(String name) {
        File root = BundleStorage.getInstance().getBundlesDir();
        if (root == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // Each subdirectory name is taken as a version; entries without a valid bundle file are
        // skipped.
        String[] versions = new File(root, name).list();
        if (versions == null) {
            return null;
        }
        MRNBundle latest = null;
        for (String version : versions) {
            MRNBundle bundle = getBundle(name, version);
            // Compared as numbers part by part, so with directories "1.2" and "1.10" the result is
            // 1.10.
            if (bundle != null && (latest == null || MRNBundleUtils.compareVersion(version, latest.version) > 0)) {
                latest = bundle;
            }
        }
        return latest;
    }

    /**
     * Installs the bundle version the option names (id = bundle name) from a downloaded zip
     * archive: unpacks it aside, then puts it in place of any earlier copy of that version. Null
     * when the archive can't be read or holds no bundle file.
     */
    public MRNBundle installBundleFromFile(File archive, BundleInfo option) {
        if (archive == null || !archive.isFile() || option == null
                || TextUtils.isEmpty(option.id) || TextUtils.isEmpty(option.version)) {
            return null;
        }
        File target = getBundleDir(option.id, option.version);
        File downloadDir = BundleStorage.getInstance().getDownloadDir();
        if (target == null || downloadDir == null) {
            return null;
        }
        // The unpack directory is cleared first so leftovers from an earlier failed attempt can't
        // mix into this install.
        File unpacked = new File(downloadDir, option.id + "_" + option.version + ".unpack");
        deleteRecursively(unpacked);
        try {
            unzip(archive, unpacked);
        } catch (IOException e) {
            deleteRecursively(unpacked);
            return null;
        }
        // An archive without index.android.bundle at its top level is rejected and nothing already
        // installed is touched.
        if (!new File(unpacked, MRNBundle.BUNDLE_FILE_NAME).isFile()) {
            deleteRecursively(unpacked);
            return null;
        }
        // The old copy is deleted before the rename; if the rename then fails, that version is
        // left uninstalled.
        deleteRecursively(target);
        target.getParentFile().mkdirs();
        if (!unpacked.renameTo(target)) {
            deleteRecursively(unpacked);
            return null;
        }
        // Re-reads through getBundle, so an empty bundle file still yields null.
        return getBundle(option.id, option.version);
    }

    private static void unzip(File archive, File dir) throws IOException {
        InputStream in = new FileInputStream(archive);
        try {
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve "..": an entry named "../x" lands outside dir, throws
                // IOException and installBundleFromFile returns null, leaving a partial unpack
                // that the caller deletes.
                String base = dir.getCanonicalPath();
                String path = out.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // ZipInputStream.read returns -1 at the end of the current entry, which ends
                    // this copy loop.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Same child-first order as in BundleStorage; a missing file just yields null children and a
     * failed delete.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
