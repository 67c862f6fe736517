/*
 * Evaluates a script together with a collection of resource files, synchronously or
 * asynchronously.
 */
package com.meituan.msc.modules.service;

import android.support.annotation.Nullable;
import android.webkit.ValueCallback;

import com.meituan.dio.file.DioFile;

import java.util.Collection;

public interface ScriptEvaluator {

    /**
     * The result callback is nullable, so callers may ignore the result.
     */
    void evaluateScript(Collection<DioFile> resources, String script, @Nullable ValueCallback<String> onResultValue);

    /**
     * Asynchronous variant of evaluateScript, taking the same arguments.
     */
    void evaluateScriptAsync(Collection<DioFile> resources, String script, @Nullable ValueCallback<String> onResultValue);

}
