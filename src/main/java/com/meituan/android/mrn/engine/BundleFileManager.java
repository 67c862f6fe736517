package com.meituan.android.mrn.engine;

import java.io.File;

/**
 * Where the archive of a bundle version is kept once downloaded: files/mrn_download/&lt;name&gt;_&lt;version&gt;.zip.
 */
public class BundleFileManager {
    private static final BundleFileManager INSTANCE = new BundleFileManager();

    public static BundleFileManager getInstance() {
        return INSTANCE;
    }

    public File getBundleFile(String name, String version) {
        File dir = BundleStorage.getInstance().getDownloadDir();
        return dir == null ? null : new File(dir, name + "_" + version + ".zip");
    }
}
