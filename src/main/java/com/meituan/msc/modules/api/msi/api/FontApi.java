package com.meituan.msc.modules.api.msi.api;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.dio.file.DioFile;
import com.meituan.dio.file.HornConfig;
import com.meituan.msc.common.utils.ContextPrefs;
import com.meituan.msc.common.utils.UriUtils;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.lib.interfaces.IFontfaceModule;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.api.msi.MscErrorCodes;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载自定义字体
 */
@MsiApiEnv(name = "msc")
public class FontApi extends MSCApi {

    private static final Pattern schemePattern = Pattern.compile("^[\\w]+://");

    /**
     * Created lazily on the first cache lookup, then shared by every FontApi instance. Its
     * directory comes from the context passed on that first lookup.
     */
    private static HornConfig fontFileCache = null;

    @MsiApiMethod(name = "loadFontFace", request = FontFaceParams.class)
    public void loadFontFace(FontFaceParams params, ApiContext apiContext) {
        final String source = resolveFontSource(getAppId(), params.source);
        IFileModule fileModule = getService(IFileModule.class);
        // The context comes from the activity provider; if either the provider or its context is
        // missing, the result is null and the call ends with code -1.
        Context context = apiContext.getActivityProvider() != null && apiContext.getActivityProvider().getContext() != null ? apiContext.getActivityProvider().getContext() : null;
        if (context == null) {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                apiContext.onErrorWithCode(-1, "error: internal context is null", ApiResultSender.internalErrno(800000500));
            } else {
                apiContext.onErrorWithCode(-1, "error: internal context is null", ApiResultSender.errno(MscErrorCodes.CODE_105102100));
            }
            return;
        }

        Uri parsedUri;
        try {
            parsedUri = Uri.parse(source);
        } catch (Exception e) {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                apiContext.onErrorWithCode(-1, "error: invalid fontface path.", ApiResultSender.errno(800000201));
            } else {
                apiContext.onErrorWithCode(-1, "error: invalid fontface path.", ApiResultSender.errno(MscErrorCodes.CODE_105102101));
            }
            return;
        }
        String scheme = parsedUri.getScheme();
        String path = null;
        // Dio URIs are looked up in the cache by the raw source string. File-module schemes are
        // first converted to a local path, and that path is what gets looked up.
        if (UriUtils.isDioUri(parsedUri)) {
            path = getCachedFontPath(context, source);
            if (TextUtils.isEmpty(path)) {
                MSCLogger.log("[FontFace@loadFontFace]", "dio file path should not be null!" + parsedUri);
            }
        } else if (fileModule != null && fileModule.supportsScheme(scheme)) {
            String filePath = (fileModule != null) ? fileModule.toLocalPath(parsedUri.toString()) : null;
            if (!TextUtils.isEmpty(filePath)) {
                path = getCachedFontPath(context, filePath);
            } else {
                MSCLogger.log("[FontFace@loadFontFace]", "file path should not be null!" + parsedUri);
            }
        } else if (TextUtils.equals(scheme, "file")) {
            if (source.length() > 7) {
                path = source.substring(7);
            }
        }

        // A path is used only if the file exists. Schemes that match no branch above leave the
        // path null and end here with code -3.
        if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
            Typeface typeface = Typeface.createFromFile(path);
            // A null typeface is reported as -2, separately from a missing path.
            if (typeface != null) {
                IFontfaceModule fontfaceModule = getService(IFontfaceModule.class);
                if (fontfaceModule != null) {
                    fontfaceModule.addTypeface(params.family, typeface);
                    apiContext.onSuccess("success");
                } else {
                    if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                        apiContext.onErrorWithCode(-4, "error: internal error, fontfaceModule is null.", ApiResultSender.internalErrno(800000500));
                    } else {
                        apiContext.onErrorWithCode(-4, "error: internal error, fontfaceModule is null.", ApiResultSender.errno(MscErrorCodes.CODE_105102104));
                    }
                }
            } else {
                if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                    apiContext.onErrorWithCode(-2, "error: fontface file error or path error.", ApiResultSender.errno(800000203));
                } else {
                    apiContext.onErrorWithCode(-2, "error: fontface file error or path error.", ApiResultSender.errno(MscErrorCodes.CODE_105102102));
                }
            }
        } else {
            if (MSCHornRollbackConfig.isEnableUseNewFormatMsiApiErrno()) {
                apiContext.onErrorWithCode(-3, "error: fontface path is error.", ApiResultSender.errno(800000202));
            } else {
                apiContext.onErrorWithCode(-3, "error: fontface path is error.", ApiResultSender.errno(MscErrorCodes.CODE_105102103));
            }
        }
    }

    /**
     * Returns the absolute path of the existing cached file for the given source, or null when the
     * cache has none. The cache is initialized on the first call.
     */
    private String getCachedFontPath(Context context, String source) {
        if (fontFileCache == null) {
            File cacheDir = ContextPrefs.getCacheDir(context, "fontface");
            fontFileCache = new HornConfig(cacheDir);
        }

        DioFile dioFile = new DioFile(source);
        File cachedFile = fontFileCache.getCachedFile(dioFile);
        if (cachedFile != null && cachedFile.exists()) {
            return cachedFile.getAbsolutePath();
        }
        return null;
    }

    // Sources without a scheme are resolved against the app's package files.
    private String resolveFontSource(String appId, String source) {
        // With an empty appId or source, the value is returned unchanged and no app prefix is
        // added.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(source)) {
            return source;
        }

        Matcher matcher = schemePattern.matcher(source);
        if (matcher.find()) {
            return source;
        }

        return "mscfile://msc_" + appId + source;
    }

    @MsiSupport
    public static class FontFaceParams {
        /**
         * The name the typeface is registered under in the font-face module. It has no required
         * checker, so a null value is passed through as is.
         */
        String family;
        String source;
    }
}
