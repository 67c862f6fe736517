/*
 * Contract for one check before a scan: handle gets a context whose proceed runs the remaining
 * handlers, and its boolean result tells whether the chain got through.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;

import com.android.scancenter.scan.callback.ScanCallback;
import com.android.scancenter.scan.setting.ScanSettings;

/**
 * 扫描前校验链中的处理器<br>
 */
public interface ScanChainHandler {
    boolean handle(ChainContext context);

    interface ChainContext {
        Context getContext();

        ScanSettings getSettings();

        ScanCallback getCallback();

        boolean proceed();
    }
}
