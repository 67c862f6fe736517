/*
 * Tracks one page's memory. While registered with the shared MemorySampler it keeps peak and
 * valley from every sample, and it posts tasks on the sampler's handler to capture enter, FFP and
 * leave readings. start registers, and reportPageMemory unregisters and posts the leave task that
 * sends everything. Every path returns early when page memory reporting is rolled back globally or
 * for this id.
 */
package com.meituan.msc.modules.reporter.memory;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.PageHolder;

public class PageMemoryReporter implements MemoryListener {

    /**
     * True while this instance is registered as a sampler listener, so repeated start or stop
     * calls do not add or remove it twice.
     */
    private boolean reported = false;

    //峰值内存
    int peakMemory = -1;

    //谷值内存
    int valleyMemory = -1;

    //进入时内存
    int enterMemory = -1;

    //FFP内存
    int ffpMemory = -1;

    private final MemorySampler scheduler = MemorySampler.getInstance();

    private String pageId;

    public PageMemoryReporter(String appId) {
        pageId = appId;
    }

    @Override
    public void onMemory(int trimLevel) {
        if (trimLevel > peakMemory) {
            //更新峰值内存
            peakMemory = trimLevel;
        }
        // A negative valley means no sample yet, so the first reading sets it: samples 250, 200,
        // 230 leave peak 250 and valley 200.
        if (valleyMemory < 0 || trimLevel < valleyMemory) {
            //更新谷值内存
            valleyMemory = trimLevel;
        }
    }

    /**
     * 记录进入内存
     */
    public void recordEnterMemory() {
        if (MSCHornRollbackConfig.isRollbackPageMemoryReport()
                || MSCHornRollbackConfig.isPageMemoryReportAppId(pageId)) {
            return;
        }
        // Skips once a value has arrived, but each call made before the posted task runs posts
        // another task.
        if (enterMemory < 0) {
            //进入时内存
            scheduler.getHandler().post(EnterMemoryCallback.create(this));
        }
    }

    /**
     * 页面离开，数据上报
     *
     * @param holder 页面
     */
    public void reportPageMemory(final PageHolder holder) {
        if (MSCHornRollbackConfig.isRollbackPageMemoryReport()
                || MSCHornRollbackConfig.isPageMemoryReportAppId(pageId)) {
            return;
        }
        // Unregistering first stops later samples from moving peak and valley before the leave
        // task reads them.
        unregister();
        scheduler.getHandler().post(PageLeaveCallback.create(this, holder));
    }

    /**
     * 记录FFP内存
     */
    public void recordFfpMemory() {
        if (MSCHornRollbackConfig.isRollbackPageMemoryReport()
                || MSCHornRollbackConfig.isPageMemoryReportAppId(pageId)) {
            return;
        }
        scheduler.getHandler().post(FfpMemoryCallback.create(this));
    }

    public void stop() {
        unregister();
    }

    public void start() {
        register();
    }

    private void register() {
        if (MSCHornRollbackConfig.isRollbackPageMemoryReport()
                || MSCHornRollbackConfig.isPageMemoryReportAppId(pageId)) {
            return;
        }
        if (reported) {
            return;
        }
        scheduler.addListener(this);
        reported = true;
    }

    private void unregister() {
        if (MSCHornRollbackConfig.isRollbackPageMemoryReport()
                || MSCHornRollbackConfig.isPageMemoryReportAppId(pageId)) {
            return;
        }
        if (!reported) {
            return;
        }
        scheduler.removeListener(this);
        reported = false;
    }
}
