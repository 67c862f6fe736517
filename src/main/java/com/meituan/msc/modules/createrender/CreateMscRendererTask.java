/*
 * Create-render task for the NATIVE renderer type, with perf events keyed create_msc_renderer; it
 * creates nothing when the launch page resolves to another type.
 */
package com.meituan.msc.modules.createrender;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;

public class CreateMscRendererTask extends BaseCreateRenderTask {
    public CreateMscRendererTask(@NonNull MSCEngine engine) {
        super("CreateMSCRenderer", engine);
    }

    @Override
    protected String getTaskName() {
        return "create_msc_renderer";
    }

    @Override
    protected RendererType getRenderType() {
        return RendererType.NATIVE;
    }
}
