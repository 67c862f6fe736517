/*
 * Maps an mscfile URL from a mini-program page to a local file path in one of the engine's
 * downloaded packages. The URL must use the mscfile scheme, have the host "msc_" plus the engine's
 * app id, and have a non-empty path with no ".." segment. Any failed check, or a missing engine or
 * package root, gives null.
 */
package com.meituan.msc.modules.api.file;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;

/**
 * The mini-program's files as its pages address them: {@code mscfile://msc_<appId>/<path>} is the
 * file at that path in the package of the engine's mini-program that holds it (a sub package whose
 * root the path starts with, else the main package).
 */
@ModuleName(name = "File")
public class FileModule extends ModuleBase implements IFileModule {

    public static final String FILE_PROTOCOL = "mscfile";
    private static final String PACKAGE_HOST_PREFIX = "msc_";

    @Override
    public String getFileProtocol() {
        return FILE_PROTOCOL;
    }

    @Override
    public boolean supportsScheme(String scheme) {
        return FILE_PROTOCOL.equalsIgnoreCase(scheme);
    }

    @Override
    public String toLocalPath(String url) {
        MSCEngine engine = getEngine();
        // An empty URL or a missing engine gives null.
        if (engine == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (!supportsScheme(uri.getScheme()) || host == null || TextUtils.isEmpty(path)
                || !TextUtils.equals(host, PACKAGE_HOST_PREFIX + engine.getAppId())) {
            return null;
        }
        // The leading slash is dropped so the path is relative both for the package lookup and for
        // new File(root, relative).
        String relative = path.startsWith("/") ? path.substring(1) : path;
        // Any ".." segment gives null, so the path cannot climb above the package root through
        // parent segments.
        for (String segment : relative.split("/")) {
            if ("..".equals(segment)) {
                return null;
            }
        }
        UpdateManager2 packages = engine.getUpdateManager();
        PackageInfoWrapper pkg = packages.getPackageByPage(relative);
        String root = pkg != null ? pkg.getLocalPath() : null;
        // A path in no known package, or in a package with no local path, gives null.
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        return new File(root, relative).getPath();
    }
}
