/*
 * Prefixes a crash trace with the name of the current process, looked up through the collector's
 * context.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.content.Context;

import com.meituan.android.common.locate.mtbf.spec.BasePaddingNode;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.sankuai.meituan.location.collector.CollectorManager;

/**
 * Heads a crash trace with the process it happened in, as "[process name] ".
 */
public class MtLocPaddingNode extends BasePaddingNode<StringBuilder> {

    @Override
    public void proceed(StringBuilder adaptedPlug) {
        Context context = CollectorManager.getContext();
        // Without a context the trace is left as it is, with no empty prefix added.
        if (context == null) {
            return;
        }
        adaptedPlug.insert(0, "[" + ProcessInfoProvider.getInstance(context).getProcessName() + "] ");
    }
}
