/*
 * Keeps one process-wide first-preload stage for WebView warm-up and moves it forward each time a
 * preload finishes. Callers get the shared instance from getInstance, call updateStateAfterPreload
 * after each preload, and read the stage with getState. The stage starts at NO_PRELOAD and
 * advances at most two steps, to BACKGROUND_INIT and then WEBVIEW_PRECREATE, before further calls
 * leave it unchanged.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * WebView 首次预热状态管理类
 * 用于管理预热后的状态转换
 */
public class WebViewFirstPreloadStateManager {
    
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * built object.
     */
    private static volatile WebViewFirstPreloadStateManager instance;
    
    // 当前预热状态
    private PreloadState currentState = PreloadState.NO_PRELOAD;
    

    
    /**
     * 预热状态枚举
     */
    public enum PreloadState {
        NO_PRELOAD,           // 无预热状态
        BACKGROUND_INIT,      // 后台初始化状态
        WEBVIEW_PRECREATE,    // WebView预创建状态
        WEBVIEW_PREINJECT     // WebView预注入状态
    }
    

    
    public static WebViewFirstPreloadStateManager getInstance() {
        if (instance == null) {
            synchronized (WebViewFirstPreloadStateManager.class) {
                // Rechecked under the lock so two threads that both passed the first check create
                // only one instance.
                if (instance == null) {
                    instance = new WebViewFirstPreloadStateManager();
                }
            }
        }
        return instance;
    }
    

    
    /**
     * 预热完成后更新状态
     */
    public void updateStateAfterPreload() {
        MSCLogger.d("WebViewFirstPreloadStateManager", "updateStateAfterPreload,currentState:", currentState);
        PreloadState newState;
        switch (currentState) {
            case NO_PRELOAD:
                newState = PreloadState.BACKGROUND_INIT;
                break;
            case BACKGROUND_INIT:
                newState = PreloadState.WEBVIEW_PRECREATE;
                break;
            // WEBVIEW_PRECREATE and WEBVIEW_PREINJECT end the sequence, so the call only logs.
            default:
                return;
        }
        currentState = newState;
    }
    

    
    /**
     * 获取当前状态
     */
    public PreloadState getState() {
        return currentState;
    }
    

}
