package com.meituan.msc.modules.service;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;
import com.meituan.msc.modules.engine.ExceptionValueCallback;

/**
 * The engine that runs a mini-program's service (logic) JS.
 */
public interface IServiceEngine {

    /**
     * Runs a script file in the service context under its source URL (the file's path when null),
     * with the code cache at cachePath when given; the callback gets the result, or the failure.
     */
    void evaluateJsFile(DioFile file, String cachePath, ExceptionValueCallback callback, String sourceUrl,
                        LoadJSCodeCacheCallback codeCacheCallback);
}
