package com.meituan.msc.modules.page.render.webview;

import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RenderService;
import com.meituan.msc.modules.page.IPage;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * The client of a page's web view: the page's requests in the engine's file scheme (mscfile://) are
 * answered with the package files the engine's file module maps them to; when the page frame has
 * loaded, the renderer tells it the page to show. When the web view's render process is gone, the
 * page that the renderer draws is rebuilt by its reload processor; a renderer made ahead of any
 * page leaves the engine's render service.
 */
public class MSCWebViewClient extends WebViewClient {

    private static final String TAG = "MSCWebViewClient";

    private final MSCWebViewRenderer renderer;

    public MSCWebViewClient(MSCWebViewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        MSCEngine engine = renderer.getEngine();
        IFileModule fileModule = engine != null ? engine.getModule(IFileModule.class) : null;
        String localPath = fileModule != null ? fileModule.toLocalPath(url) : null;
        if (localPath == null) {
            return super.shouldInterceptRequest(view, url);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        try {
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(new File(localPath)));
        } catch (FileNotFoundException e) {
            MSCLogger.e(TAG, "file not found", url, localPath);
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        renderer.onPageFrameLoaded(url);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        HashMap<String, Object> state = new HashMap<>();
        state.put("didCrash", detail.didCrash());
        state.put("rendererPriorityAtExit", detail.rendererPriorityAtExit());
        MSCLogger.e(TAG, "render process gone", renderer.getPagePath(), state);
        MSCEngine engine = renderer.getEngine();
        if (engine == null) {
            return true;
        }
        for (IPage page : engine.getPageManager().getPages()) {
            if (page.getRenderer() == renderer && page instanceof Page) {
                ((PageViewWrapper) ((Page) page).getPageView()).getReloadProcessor().reload(state);
                return true;
            }
        }
        engine.getModule(RenderService.class).removeRenderer(renderer);
        return true;
    }
}
