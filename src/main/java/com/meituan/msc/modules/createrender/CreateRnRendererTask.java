/*
 * Create-render task for the RN renderer type, with perf events keyed create_rn_renderer; it
 * creates nothing when the launch page resolves to another type.
 */
package com.meituan.msc.modules.createrender;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;

public class CreateRnRendererTask extends BaseCreateRenderTask {
    public CreateRnRendererTask(@NonNull MSCEngine engine) {
        super("CreateRNRenderer", engine);
    }

    @Override
    protected String getTaskName() {
        return "create_rn_renderer";
    }

    @Override
    protected RendererType getRenderType() {
        return RendererType.RN;
    }
}
