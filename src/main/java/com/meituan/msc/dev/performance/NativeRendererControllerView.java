/*
 * Inflated settings panel whose switch shows and updates the print-renderer-commands flag in
 * RendererDebugConfig.
 */
package com.meituan.msc.dev.performance;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.renderer.RendererDebugConfig;

public class NativeRendererControllerView extends LinearLayout {

    public NativeRendererControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeRendererControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Switch obj = (Switch) findViewById(ResourceIds.Id.cb_print_render_commands);
        // The checked state is set before the listener is attached, so setting it up does not
        // write the value back.
        obj.setChecked(RendererDebugConfig.getInstance().getPrintRendererCmds());
        obj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle immediately stores the new flag on the shared RendererDebugConfig
                // instance.
                RendererDebugConfig.getInstance().setPrintRendererCmds(isChecked);
            }
        });
    }
}
