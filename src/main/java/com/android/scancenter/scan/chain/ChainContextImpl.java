/*
 * Immutable cursor over a list of handlers: proceed gives the handler at index a fresh context
 * that points at index + 1, and that handler continues the chain by calling proceed on it.
 */
package com.android.scancenter.scan.chain;

import android.content.Context;

import com.android.scancenter.scan.callback.ScanCallback;
import com.android.scancenter.scan.setting.ScanSettings;

import java.util.List;

/**
 * 扫描校验链的上下文，按序调用下一个处理器<br>
 */
public class ChainContextImpl implements ScanChainHandler.ChainContext {
    private final int index;
    private final List<ScanChainHandler> handlers;
    private final Context context;
    private final ScanCallback callback;
    private final ScanSettings settings;

    public ChainContextImpl(int index,
                            List<ScanChainHandler> handlers,
                            Context context,
                            ScanCallback callback,
                            ScanSettings settings) {
        this.index = index;
        this.handlers = handlers;
        this.context = context;
        this.callback = callback;
        this.settings = settings;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ScanSettings getSettings() {
        return settings;
    }

    @Override
    public ScanCallback getCallback() {
        return callback;
    }

    @Override
    public boolean proceed() {
        // With three handlers and index 0, proceed calls handler 0 with index 1, which can call
        // handler 1 with index 2, and so on until index 3 returns true; each boolean travels back
        // up the calls, and a handler that returns without proceeding ends the chain there.
        if (this.index < handlers.size()) {
            ChainContextImpl next = new ChainContextImpl(index + 1, handlers, context, callback, settings);
            ScanChainHandler handler = handlers.get(index);
            return handler.handle(next);
        }
        return true;
    }
}
