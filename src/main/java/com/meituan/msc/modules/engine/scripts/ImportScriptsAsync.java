/*
 * Runs importScripts off the caller's thread. The work is posted to a background executor, where
 * ResFilesEnsurer first ensures the requested files and ScriptService then evaluates them, either
 * as one combined batch or as one call per path. The worker blocks on a latch until every
 * evaluation reports a value or one reports an exception. The outcome is then posted through the
 * TaskPoster to result.module: null when no error text was recorded, or an errMsg object
 * otherwise. A destroyed engine, a lone null path and an ensure error each end the task early.
 */
package com.meituan.msc.modules.engine.scripts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.resource.EnsureRequest;
import com.meituan.msc.common.resource.EnsureResult;
import com.meituan.msc.common.resource.ResFilesEnsurer;
import com.meituan.msc.common.utils.JsonArrays;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.ExceptionValueCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.manager.Callback2;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ScriptService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步导入脚本类，把importScripts任务转移到子线程执行{@link #doImportAsync}。
 */
public class ImportScriptsAsync implements ImportScripts {

    private static final String TAG = "BaseImportScriptsAsync";

    /**
     * Kept for subclasses; nothing in this class reads it.
     */
    protected final ImportHost host;
    /**
     * Thread on which results are delivered. It is also passed to ScriptService for evaluation.
     */
    protected final TaskPoster poster;
    protected final MSCEngine engine;
    /**
     * Bound to the engine's environment at construction. It ensures the requested files before
     * they are evaluated.
     */
    private final ResFilesEnsurer importer;

    public ImportScriptsAsync(@NonNull TaskPoster poster, @NonNull MSCEngine engine, @Nullable ImportHost host) {
        MSCLogger.d(TAG, "#constructors:", poster, engine);
        this.poster = poster;
        this.engine = engine;
        this.host = host;
        this.importer = new ResFilesEnsurer(engine.getEnvironment());
    }

    /**
     * root receives the raw params string unchanged. skipCheck becomes true only when the rollback
     * switch is off and params parses as JSON with combo set to true. Unparsable params are logged
     * and leave skipCheck at EnsureRequest's initial value.
     */
    private EnsureRequest buildOptions(JSONArray files, String params, Callback2<Void> targetModule, Callback2<JSONObject> sourceModule) {
        EnsureRequest opts = new EnsureRequest();
        opts.paths = JsonArrays.toStringArray(files);
        opts.root = params;
        opts.targetModule = targetModule;
        opts.sourceModule = sourceModule;
        try {
            JSONObject json = new JSONObject(params);
            opts.skipCheck = !MSCHornRollbackConfig.getInstance().getConfig().isRollbackImportScriptSupportCombo && json.optBoolean("combo", false);
        } catch (JSONException e) {
            MSCLogger.d(TAG, "#convertToOpts,", e.getMessage(), ",originParams=", params);
        }
        return opts;
    }

    /**
     * Returns null when there is no error text, so an empty error reaches the callback as null.
     * Otherwise it returns an object holding errMsg.
     */
    private JSONObject createErrMsg(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) return null;
        JSONObject js = new JSONObject();
        try {
            js.put("errMsg", errMsg);
        } catch (JSONException e) {
            MSCLogger.d("BaseImportScriptsAsync", "#createErrMsg,=", e.getMessage());
        }
        return js;
    }

    @Override
    public void importScripts(final JSONArray files, final String params,
                              @Nullable final Callback2<Void> targetModule,
                              @Nullable final Callback2<JSONObject> sourceModule) {
        MSCLogger.d(TAG, "#importScriptsAsync,files=", files);
        postToWorker(new Runnable() {
            @Override
            public void run() {
                MSCLogger.d(TAG, "#importScriptsAsync,sub thread work start. files=", files);
                EnsureRequest opts = buildOptions(files, params, targetModule, sourceModule);
                EnsureResult result = new EnsureResult(targetModule);

                // msc runtime已经被destroyed
                if (engine.destroyed) {
                    // The empty error would map to a null result, but notifyResultToService checks
                    // destroyed again and drops it, so no callback runs.
                    result.error = "";
                    result.module = sourceModule;
                    notifyResultToService(result);
                    return;
                }

                // paths为[null]时直接返回，不执行compare
                if (opts.paths.length == 1 && opts.paths[0] == null) {
                    // A single null path is answered with no error, without ensuring or evaluating
                    // anything. Arrays with more than one entry are not checked this way.
                    result.error = "";
                    result.module = sourceModule;
                    notifyResultToService(result);
                    return;
                }

                runImport(
                        engine.getEnvironment().isForceLoad(),
                        opts,
                        result
                );

                // Any error text that the ensure step left in result stops the import here and is
                // reported to sourceModule.
                if (!TextUtils.isEmpty(result.error)) {
                    result.module = sourceModule;
                    notifyResultToService(result);
                    return;
                }

                doImportAsync(opts, result);
            }
        });
    }

    /**
     * Blocks the calling worker thread until the evaluations finish. The AtomicInteger starts at 1
     * for a combo batch, or at paths.length otherwise. Each value callback decrements it, and an
     * exception forces it to -1; the latch opens once it reaches zero or below. Example: three
     * paths without combo start at 3 and open on the third value. An exception on the first opens
     * the latch at once, and later values only push the counter lower.
     */
    protected void doImportAsync(final EnsureRequest opts, final EnsureResult result) {
        final String[] paths = opts.paths;
        // Combo requires skipCheck from the params and is turned off in debug mode, so debugging
        // always evaluates each path separately.
        final boolean isCombo = opts.skipCheck && !DebugHelper.debugMode;// 使用Combo特性 && 非调试模式
        int finalCount = isCombo ? 1 : paths.length;
        final AtomicInteger countDownLatch = new AtomicInteger(finalCount);

        final CountDownLatch latch = new CountDownLatch(1);

        final ExceptionValueCallback onReceiveFailValue = new ExceptionValueCallback() {
            @Override
            public void onReceiveValue(String value) {
                handleValue((String) value);
            }

            @Override
            public void onException(Exception e) {
                MSCLogger.d(TAG, "#onReceiveFailValue,", e.getMessage());
                // The exception's own message wins; a null or empty message is replaced by a
                // generic text.
                result.error = TextUtils.isEmpty(e.getMessage()) ? "import scripts failed." : e.getMessage();
                result.exception = e;
                result.module = opts.sourceModule;
                countDownLatch.set(-1);
                countDownIfDone(latch, countDownLatch);
            }

            public void handleValue(String value) {
                MSCLogger.d(TAG, "#onReceiveValue,", String.valueOf(value));
                countDownLatch.decrementAndGet();
                countDownIfDone(latch, countDownLatch);
            }
        };

        try {
            if (isCombo) {
                ScriptService.evaluateScripts(paths, engine, poster, onReceiveFailValue);
            } else {
                // Every path gets its own evaluation with the shared callback, so each path counts
                // down once.
                for (int i = 0, len = paths.length; i < len; i++) {
                    ScriptService.evaluateScripts(new String[]{paths[i]}, engine, poster, onReceiveFailValue);
                }
            }
        } catch (Exception ex) {
            // A synchronous throw bypasses the latch: the error goes to the engine's exception
            // handler and is reported at once. In the per-path loop, any paths after the failing
            // one are not evaluated.
            MSCLogger.e(TAG, ex, new Object[]{"Import_Script_With_Combo_Failed", paths, opts.skipCheck});
            result.module = opts.sourceModule;
            result.error = TextUtils.isEmpty(ex.getMessage()) ? "import scripts failed." : ex.getMessage();
            result.exception = ex;
            engine.getExceptionHandler().handleException(ex);
            notifyResultToService(result);
            return;
        }

        try {
            // If the callbacks have already run on this thread, the latch is already open and
            // await returns immediately.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early. The result is still reported, with whatever error
            // has been recorded so far.
            MSCLogger.e(TAG, e, new Object[]{"#doImportAsync"});
        }

        notifyResultToService(result);
    }

    private void runImport(
            boolean isForceLoad,
            @NonNull EnsureRequest opts,
            @NonNull EnsureResult result
    ) {
        importer.ensure(isForceLoad, opts, result);
    }

    protected void postToWorker(Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.RunnableTask(r));
    }

    /**
     * Opens the latch only when the counter is at or below zero. The getCount check keeps repeated
     * calls after the latch has opened from doing anything further.
     */
    protected void countDownIfDone(@NonNull CountDownLatch latch, @NonNull AtomicInteger countDownLatch) {
        if (countDownLatch.get() <= 0 && latch.getCount() > 0) {
            latch.countDown();
        }
    }

    /**
     * Delivers the result on the poster's thread. Delivery is skipped when the engine is
     * destroyed, there is no poster, or result.module is null. error and module are copied into
     * locals before posting, so the Runnable uses the values present at this call.
     */
    protected void notifyResultToService(@NonNull EnsureResult result) {
        final String errString = result.error;
        final Callback2<JSONObject> callback = result.module;
        if (this.engine.destroyed) {
            MSCLogger.d(TAG, "#notifyResultToService, msc runtime is destroyed. return.");
            return;
        }
        if (this.poster == null) {
            MSCLogger.d(TAG, "#notifyResultToService, engine is null. callback canceled. return.");
            return;
        }
        if (callback == null) {
            MSCLogger.d(TAG, "#notifyResultToService, callback is null. return.");
            return;
        }

        this.poster.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(createErrMsg(errString));
            }
        });
    }
}
