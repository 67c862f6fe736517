package com.meituan.msc.views.image;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.IFileModule;

/**
 * Where an image of a page comes from, worked out from its src: a base64 data URL, a network or
 * content URL, a file of the mini-program package (through the file module), a local path, or a
 * drawable resource named by the host app.
 */
public class ImageSource {

    private final Context context;
    @Nullable
    private IFileModule fileModule;
    @Nullable
    private String source;
    @Nullable
    private Uri uri;
    @Nullable
    private String path;
    private int resourceId;
    private boolean base64;
    private boolean missing;
    private int placeholderResId;
    private int errorResId;
    private float resizeWidth;
    private float resizeHeight;

    public ImageSource(Context context) {
        this.context = context;
    }

    public void setFileModule(@Nullable IFileModule fileModule) {
        this.fileModule = fileModule;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
        uri = null;
        path = null;
        resourceId = 0;
        base64 = false;
        missing = false;
        if (TextUtils.isEmpty(source)) {
            missing = true;
            return;
        }
        if (source.startsWith("data:")) {
            base64 = source.contains(";base64,");
            uri = Uri.parse(source);
            return;
        }
        Uri parsed = Uri.parse(source);
        String scheme = parsed.getScheme();
        if (scheme == null) {
            if (source.startsWith("/")) {
                path = source;
            } else {
                resourceId = context.getResources().getIdentifier(source.replace('-', '_').toLowerCase(), "drawable", context.getPackageName());
                missing = resourceId == 0;
            }
            return;
        }
        if (fileModule != null && fileModule.supportsScheme(scheme)) {
            path = fileModule.toLocalPath(source);
            missing = path == null;
            return;
        }
        if ("file".equals(scheme)) {
            path = parsed.getPath();
            return;
        }
        uri = parsed;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    /**
     * The URL to load (network, content or data), or null for a path or resource.
     */
    @Nullable
    public Uri getUri() {
        return uri;
    }

    public boolean isBase64() {
        return base64;
    }

    /**
     * A data URL needs its own decoder rather than a plain load.
     */
    public boolean needsCustomLoader() {
        return base64;
    }

    public boolean isResource() {
        return resourceId != 0;
    }

    public boolean isLocalResource() {
        return isResource();
    }

    public int getResourceId() {
        return resourceId;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    @Nullable
    public String getSourcePath() {
        return path;
    }

    /**
     * Whether the source named nothing that exists (an unknown resource or package file).
     */
    public boolean shouldReportMissing() {
        return missing;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public float getResizeWidth() {
        return resizeWidth;
    }

    public float getResizeHeight() {
        return resizeHeight;
    }
}
