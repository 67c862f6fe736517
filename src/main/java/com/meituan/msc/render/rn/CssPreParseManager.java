/*
 * Pre-parses the CSS of one fixed page of one fixed app on the native-modules queue thread, and
 * can later destroy that parse. Two volatile paths hold the state: preParseCss sets preParsedPath
 * and setLaunchParsedCss sets launchParsedPath. If either is non-empty, any further pre-parse is
 * blocked. clearCssCache takes the pre-parsed path first, else the launch path, turns it into a
 * parser key and destroys that entry on the same queue thread. hasPreParsedCss looks only at the
 * pre-parse path.
 */
package com.meituan.msc.render.rn;

import android.text.TextUtils;

import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.page.render.CssPreParser;
import com.meituan.msc.modules.nativemodules.RenderModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ModuleInfo;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msc.viewkit.CssFileUtils;

@ModuleName(name = "CssPreParseManager")
public class CssPreParseManager extends ModuleBase implements CssPreParser {
    private final String logTag = "CssPreParseManager@" + Integer.toHexString(hashCode());
    private volatile String preParsedPath;
    private volatile String launchParsedPath;

    @Override
    public void preParseCss(final String pagePath) {
        final MSCEngine engine = getEngine();
        if (shouldSkipPreParse(engine, pagePath)) {
            return;
        }
        if (!TextUtils.isEmpty(launchParsedPath)) {
            MSCLogger.d(logTag, "preParseCss,already parsed css at launch", engine.getAppId(), preParsedPath);
            return;
        }
        if (!TextUtils.isEmpty(preParsedPath)) {
            MSCLogger.d(logTag, "preParseCss,already pre parsed css", engine.getAppId(), preParsedPath);
            return;
        }
        // The path is recorded before the queue is resolved, so even when the queue configuration
        // is null and nothing is parsed, later calls return early and hasPreParsedCss returns
        // true.
        preParsedPath = pagePath;
        MSCLogger.d(logTag, "preParseCss", engine.getAppId(), pagePath);
        ReactQueueConfiguration queueConfiguration = getQueueConfiguration(engine);
        if (queueConfiguration == null) {
            MSCLogger.e(logTag, null, new Object[]{"preParseCss queueConfiguration is null"});
            return;
        }
        // Parsing is posted to the native-modules queue thread, the same thread clearCssCache
        // posts its destroy to.
        queueConfiguration.getNativeModulesQueueThread().runOnQueue(new Runnable() {
            @Override
            public void run() {
                parseCssFile(engine, pagePath);
            }
        });
    }

    /**
     * 仅对指定应用的指定页面做预解析，其余情况跳过
     */
    private boolean shouldSkipPreParse(MSCEngine engine, String pagePath) {
        // Returns false, allowing the parse, only when the app id equals the fixed id and the
        // normalized page path equals /pages/store/index. Any other app or page returns true.
        return !TextUtils.equals(engine.getAppId(), "7122f6e193de47c1") || !TextUtils.equals(PathUtils.normalizePath(pagePath), "/pages/store/index");
    }

    public static ReactQueueConfiguration getQueueConfiguration(MSCEngine engine) {
        // Returns null when the engine config has no module info. Both callers then log an error
        // and stop without queuing any work.
        ModuleInfo moduleInfo = engine.getModule(EngineConfigModule.class).getModuleInfo();
        if (moduleInfo == null) {
            return null;
        }
        return engine.getModule(RenderModule.class).resolveQueueConfiguration(moduleInfo.getQueueConfig());
    }

    private void parseCssFile(final MSCEngine engine, final String pagePath) {
        final String cssFilePath = CssFileUtils.getCssParserKey(engine, pagePath);
        if (cssFilePath == null) {
            MSCLogger.e(logTag, null, new Object[]{"cssFilePath is null", engine.getAppId(), pagePath});
            return;
        }
        // Initialises the native parser, if needed, with the render config's two cascade flags
        // before the parse call.
        CSSParserNative.initIfNeed(MSCRenderConfig.isCascadeStyleResolverOpt(), MSCRenderConfig.isCascadeDefaultValueByPassOpt());
        PerfTracer.beginSpan("parse_css_file").putArg("file", cssFilePath);
        // A one-element array lets the content callback write out a length for the span's end. It
        // stays -1 if the parser never asks for content, becomes 0 for null or empty content, and
        // otherwise holds the string length.
        final int[] contentLength = new int[]{-1};

        CSSParserNative.parseCSSWithoutCssRefCheck(cssFilePath, new CSSParserNative.CssContentProvider() {
            @Override
            public String getCssContent() {
                String cssFileContent = CssFileUtils.getCssFileContent(engine, pagePath);
                boolean isEmpty = TextUtils.isEmpty(cssFileContent);
                contentLength[0] = isEmpty ? 0 : cssFileContent.length();
                if (isEmpty) {
                    MSCLogger.e(logTag, null, new Object[]{"cssFileContent null, pagePath: ", pagePath, ",cssFilePath: ", cssFilePath});
                }
                return cssFileContent;
            }
        });
        PerfTracer.endSpan("parse_css_file").putArg("length", contentLength[0]);
        MSCLogger.d(logTag, "parseCssFile end", engine.getAppId(), pagePath);
    }

    @Override
    public void clearCssCache() {
        if (TextUtils.isEmpty(preParsedPath) && TextUtils.isEmpty(launchParsedPath)) {
            return;
        }
        // Prefers the pre-parsed path over the launch path. The key is computed on the calling
        // thread, while the null check on it happens later on the queue thread.
        final String cssFilePath = CssFileUtils.getCssParserKey(getEngine(), TextUtils.isEmpty(preParsedPath) ? launchParsedPath : preParsedPath);
        ReactQueueConfiguration queueConfiguration = getQueueConfiguration(getEngine());
        if (queueConfiguration == null) {
            MSCLogger.e(logTag, null, new Object[]{"entryRemoved queueConfiguration is null"});
            return;
        }
        queueConfiguration.getNativeModulesQueueThread().runOnQueue(new Runnable() {
            @Override
            public void run() {
                MSCLogger.d(logTag, "clearAllCssCache", cssFilePath, preParsedPath);
                if (cssFilePath == null) {
                    MSCLogger.d(logTag, "entryRemoved cssFilePath is null");
                    return;
                }
                CSSParserNative.destroyCSSWithoutCssRefCheck(cssFilePath);
            }
        });
    }

    @Override
    public boolean hasPreParsedCss() {
        return !TextUtils.isEmpty(preParsedPath);
    }

    @Override
    public void setLaunchParsedCss(String pagePath) {
        launchParsedPath = pagePath;
    }
}
