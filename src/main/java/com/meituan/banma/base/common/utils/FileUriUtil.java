/*
 * Turns a file into a URI for other apps: a plain file URI below Android N, otherwise a
 * FileProvider content URI.
 */
package com.meituan.banma.base.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtil {
    public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // fails.
        String authorities = context.getApplicationContext().getPackageName() + ".banma.fileprovider";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, authorities, file);
    }
}
