/*
 * Preload task that asks the CodeCacheManager to create the code cache for one package file key.
 * On success it reports the creation back to the manager and, only when the refresh flag is on,
 * refreshes package attachments.
 */
package com.meituan.msc.modules.service.codecache;

import com.meituan.msc.modules.preload.task.PreloadContext;
import com.meituan.msc.modules.preload.task.PreloadTask;
import com.meituan.msc.modules.update.attachment.PackageAttachmentManager;

class ApplyCodeCacheTask extends PreloadTask {
    private PackageCodeCacheKey key;
    private CodeCacheManager store;

    public ApplyCodeCacheTask(CodeCacheManager store, PackageCodeCacheKey key) {
        // Uses the key's cache key string as the task id.
        super(key.getCacheKey());

        this.key = key;
        this.store = store;
    }

    @Override
    protected void execute(PreloadContext preloadContext) {
        if (store.createCodeCache(key, true)) {
            store.onCodeCacheCreated(key);

            if (CodeCacheConfig.CodeCacheLimits.isRefreshEnabled()) {
                PackageAttachmentManager.getInstance().refresh();
            }
        }
    }
}
