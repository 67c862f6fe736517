/*
 * Describes one installed bundle version by its directory and opens its code file. Nothing is
 * checked when it is built; MRNBundleUtils decides if the file is usable.
 */
package com.meituan.android.mrn.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One installed version of a JS bundle: its directory holds the bundle file.
 */
public class MRNBundle extends BundleInfo {
    public static final String BUNDLE_FILE_NAME = "index.android.bundle";

    private final File dir;

    public MRNBundle(String name, String version, File dir) {
        super(name, version);
        this.dir = dir;
    }

    @Override
    public File getBundleFile() {
        // Only a path: the file may not exist.
        return new File(dir, BUNDLE_FILE_NAME);
    }

    public InputStream openBundleStream() throws IOException {
        // Throws FileNotFoundException if the file is missing; the caller must close the stream.
        return new FileInputStream(getBundleFile());
    }

    public boolean isDebug() {
        return false;
    }

    @Override
    public String toString() {
        return name + "@" + version;
    }
}
