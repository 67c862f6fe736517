/*
 * Maps bundle names and versions to paths under the app's files directory and removes all of them
 * on request. init must run first: until filesDir is set every getter returns null and clearAll
 * does nothing. The three top directories are created on demand when asked for, but the per-bundle
 * directories are not.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;

import java.io.File;

/**
 * Where bundles live on the device: installed ones under files/mrn_bundles/&lt;name&gt;/&lt;version&gt;/,
 * downloads under files/mrn_download, bundles marked for removal under files/mrn_remove.
 */
public class BundleStorage {
    private static final BundleStorage INSTANCE = new BundleStorage();

    /**
     * Volatile so a filesDir set by init on one thread is seen by threads that later ask for
     * paths.
     */
    private volatile File filesDir;

    public static BundleStorage getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        filesDir = context.getFilesDir();
    }

    /**
     * Creates the directory if missing; mkdirs failing is not checked, so the returned path may
     * not exist.
     */
    private File dir(String name) {
        File dir = new File(filesDir, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getBundlesDir() {
        return filesDir == null ? null : dir("mrn_bundles");
    }

    public File getDownloadDir() {
        return filesDir == null ? null : dir("mrn_download");
    }

    public File getMarkToRemoveDir() {
        return filesDir == null ? null : dir("mrn_remove");
    }

    /**
     * Only the root is created here; name/version directories may or may not exist.
     */
    public File getBundleDir(String name, String version) {
        File root = getBundlesDir();
        return root == null ? null : new File(new File(root, name), version);
    }

    public File getBundleFile(String name, String version) {
        File dir = getBundleDir(name, version);
        return dir == null ? null : new File(dir, MRNBundle.BUNDLE_FILE_NAME);
    }

    /**
     * Deletes every installed, downloaded and marked bundle.
     */
    public void clearAll() {
        if (filesDir == null) {
            return;
        }
        // Built with new File rather than dir() so that clearing never creates the directories it
        // then deletes.
        delete(new File(filesDir, "mrn_bundles"));
        delete(new File(filesDir, "mrn_download"));
        delete(new File(filesDir, "mrn_remove"));
    }

    /**
     * Children go first because File.delete fails on a directory that is not empty; failures are
     * ignored silently.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
