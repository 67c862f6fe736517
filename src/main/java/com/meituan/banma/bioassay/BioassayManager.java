/*
 * Holds the process-wide liveness configuration in a single eagerly created instance. Each setter
 * returns the instance, so the application, callbacks, log sink, strategy provider and logger can
 * be chained during setup. The detection classes read these back through getInstance; for example,
 * DetectThread takes the application to list model assets, and it also reads the valid area. The
 * version getters report what DetectThread's init task wrote into SdkVersion, so they carry native
 * values only after that task has run.
 */
package com.meituan.banma.bioassay;

import android.app.Application;

import com.meituan.banma.bioassay.bean.BioassayDetectResult;
import com.meituan.banma.bioassay.bean.SdkVersion;
import com.meituan.banma.bioassay.bean.ValidArea;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.io.File;

public class BioassayManager {

    private StrategyProvider strategyProvider;
    private ProgressCallback progressCallback;
    private ResultCallback resultCallback;
    private ErrorCallback errorCallback;
    /**
     * Public, and read once by the detection thread's init task, so it must be assigned before
     * that task runs for the native layer to receive it.
     */
    public ValidArea validArea;
    private LogSink logSink;
    private Application application;

    private BioassayManager() {}

    private static BioassayManager instance = new BioassayManager();

    public static BioassayManager getInstance() {
        return instance;
    }

    public BioassayManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public BioassayManager setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public BioassayManager setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public BioassayManager setLogSink(LogSink logSink) {
        this.logSink = logSink;
        return this;
    }

    public BioassayManager setStrategyProvider(StrategyProvider strategyProvider) {
        this.strategyProvider = strategyProvider;
        return this;
    }

    /**
     * The logger is stored in LogUtil, not in this instance.
     */
    public BioassayManager setLogger(LogPrinter logger) {
        LogUtil.setDelegate(logger);
        return this;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public LogSink getLogSink() {
        return logSink;
    }

    public StrategyProvider getStrategyProvider() {
        return strategyProvider;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public Application getApplication() {
        return application;
    }

    public void clearResultCallback() {
        resultCallback = null;
    }

    /**
     * Joins the three model versions as name:value pairs separated by commas, taken from
     * SdkVersion's static fields.
     */
    public String getModelVersions() {
        return "frontFace:" + SdkVersion.frontFaceModelVersion + ",blinkEye:" + SdkVersion.blinkEyeModelVersion + ",openMouth:" + SdkVersion.openMouthModelVersion;
    }

    public String getBioassayVersion() {
        return SdkVersion.bioassayVersion;
    }

    public interface ResultCallback {
        /** 活体检测成功 **/
        void onSuccess(BioassayDetectResult result);
        /** 活体检测失败 **/
        void onFailure(BioassayDetectResult result);
        /** 图片保存到本地，通知已保存图片地址 **/
        void onImageSaved(File file);
    }

    public interface ErrorCallback {
        /** 业务异常 **/
        void onError(int type, String error);
    }

    public interface ProgressCallback {
        /** 进度结束 **/
        void onProgressEnd();
        /** 进度更新 **/
        void onProgress(int progress);
    }

    public interface StrategyProvider {
        SoundManager.SoundRecord createStrategy(int actionType);
    }
}
