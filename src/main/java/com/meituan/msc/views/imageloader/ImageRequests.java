/*
 * Builds an image request for a uri, first writing a base64 data URL out to a cache file so the
 * request reads a file path; other uris go straight to the request builder.
 */
package com.meituan.msc.views.imageloader;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image requests for sources the loader cannot read itself: a base64 data URL is decoded to a
 * cache file, which is then loaded.
 */
public class ImageRequests {

    public static RequestCreator create(Context context, Uri uri) {
        String data = uri.toString();
        int comma = data.indexOf(";base64,");
        // No base64 marker (indexOf gives -1): the uri is requested as it is.
        if (comma < 0) {
            return Picasso.l(context).a(uri);
        }
        // The payload starts right after the marker: for "data:image/png;base64,..." the marker is
        // at 14 and the payload at 22.
        byte[] bytes = Base64.decode(data.substring(comma + ";base64,".length()), Base64.DEFAULT);
        File file = new File(context.getCacheDir(), "msc_base64_" + Integer.toHexString(data.hashCode()));
        // An existing file of the same length is reused; otherwise it is written anew, and if
        // writing fails the data URL itself is requested.
        if (!file.exists() || file.length() != bytes.length) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                return Picasso.l(context).a(uri);
            }
        }
        return Picasso.l(context).a(file.getAbsolutePath());
    }

    public static RequestCreator createRequest(Context context, Uri uri) {
        return create(context, uri);
    }
}
