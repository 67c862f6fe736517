/*
 * A renderer that reports the RN renderer type, adds its render tag to the API user agent during
 * init, and supplies no CSS animation manager.
 */
package com.meituan.msc.render.rn;

import android.content.Context;

import com.meituan.msc.modules.api.msi.handlers.MscApiBase;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.uimanager.animate.manager.AnimateManager;

public class RnRenderer extends NativeRenderer {
    @Override
    public RendererType getRenderType() {
        return RendererType.RN;
    }

    @Override
    public void init(Context context, MSCEngine engine) {
        // Parent initialization runs before the user-agent entry, which is keyed by the RN type
        // and holds whatever getRenderTag returns.
        super.init(context, engine);
        // 放入RN标识
        MscApiBase.getInstance().putUserAgent(RendererType.RN, getRenderTag());
    }

    /**
     * Public and non-final, so a subclass can replace the tag that init registers.
     */
    public String getRenderTag() {
        // 默认空
        return "";
    }

    @Override
    public AnimateManager getCssAnimateManager() {
        return null;
    }
}
