/*
 * Wraps an MSCEngine so it can be handed over wherever an EmbedViewHost is expected.
 */
package com.meituan.msc.modules.api.msi.embed;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.view.EmbedViewHost;

public class EngineHolder implements EmbedViewHost {
    private MSCEngine engine;

    public EngineHolder(MSCEngine engine) {
        this.engine = engine;
    }
}
