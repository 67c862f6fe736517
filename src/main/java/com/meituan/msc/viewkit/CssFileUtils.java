/*
 * Resolves the stylesheet text for a page. The page path selects a package directory: the
 * subpackage the engine's package manager returns for that page, or the main package when it
 * returns none. The query string is dropped, ".css" is appended, and the resulting file is read
 * from that directory. When builtin styles are enabled, the combined asset styles from
 * StyleSheetCache are appended to the file text. getCssParserKey builds a key from the same
 * package path plus the normalized page path.
 */
package com.meituan.msc.viewkit;

import android.text.TextUtils;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.config.MSCRenderRealtimeConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.IOException;

public final class CssFileUtils {

    /**
     * 获取 css 内容
     *
     * @param appService 引擎
     * @param pagePath   页面路径
     * @return
     */
    public static String getCssFileContent(MSCEngine appService, String pagePath) {
        // An empty page path or package path returns an empty string, while a failed read in
        // getFileContent can return null.
        if (TextUtils.isEmpty(pagePath)) {
            MSCLogger.info("CssFileUtils", "[getCssFileContent] pagePath null!");
            return "";
        }
        String packagePath = getPackagePath(appService, pagePath);
        if (TextUtils.isEmpty(packagePath)) {
            MSCLogger.info("CssFileUtils", "[getCssFileContent] packagePath null!");
            return "";
        }

        // Only the text before the first "?" is kept; for example, "pages/index?id=3" becomes
        // "pages/index.css".
        String cssFilePath = pagePath.split("\\?")[0] + ".css";

        DioFile cssFile = new DioFile(packagePath, cssFilePath);

        String cssFileContent = getFileContent(cssFile);
        // Empty content is only logged here; the value is still returned to the caller unchanged.
        if (TextUtils.isEmpty(cssFileContent)) {
            MSCLogger.error("CssFileUtils", null, "[getCssFileContent] cssFileContent null! " +
                    "packagePath: ", packagePath, ",cssFilePath: ", cssFilePath);
        }
        return cssFileContent;
    }

    /**
     * 通过页面 Path 决定到哪个分包查找 CSS，找不到对应分包时使用主包路径
     *
     * @param appService
     * @param pagePath
     * @return
     */
    public static String getPackagePath(MSCEngine appService, String pagePath) {
        PackageInfoWrapper packageInfo = appService.getPackageManager()
                .getPackageByPage(pagePath);
        if (packageInfo == null) {
            return appService.getPackageManager().getMainPackagePath();
        }
        return packageInfo.getLocalPath();
    }

    /**
     * 获取 css 文件内容
     *
     * @param file file
     * @return String
     */
    public static String getFileContent(DioFile file) {
        String content = null;
        try {
            content = FileUtils.readText(file);
            // Builtin styles are appended after the page CSS, so they come later in the combined
            // text.
            if (MSCRenderRealtimeConfig.isBuiltinStylesEnabled()) {
                StyleSheetCache cache = StyleSheetCache.getInstance();
                // todo context from where?
                cache.loadAll(MSCEnvHelper.getContext());
                content += cache.getCombinedCss();
            }
        } catch (IOException e) {
            MSCLogger.error("CssFileUtils", e, "[getFileContent]");
        }
        return content;
    }


    /**
     * packagePath + path 作为 key
     *
     * @param appService appService
     * @param pagePath   path
     * @return key
     */
    public static String getCssParserKey(MSCEngine appService, String pagePath) {
        if (TextUtils.isEmpty(pagePath)) {
            MSCLogger.info("CssFileUtils", "[getCssParserKey pagePath null");
            return null;
        }
        // The package path and the normalized page path are joined directly, with no separator
        // inserted between them.
        return getPackagePath(appService, pagePath) + PathUtils.normalizePath(pagePath);
    }

}
