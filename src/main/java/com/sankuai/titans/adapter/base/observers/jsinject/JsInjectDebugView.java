/*
 * Builds a vertical debug panel of two titled switches, inflated from a layout, and relays each
 * switch's toggles to a matching listener field when one has been set. It also looks up and keeps
 * a container view for child options under the second switch.
 */
package com.sankuai.titans.adapter.base.observers.jsinject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sankuai.titans.adapter.base.R;
import com.sankuai.titans.adapter.base.observers.DebugSwitch;

class JsInjectDebugView extends LinearLayout {

    private DebugSwitch vconsoleSwitch;
    private DebugSwitch injectSwitch;
    private LinearLayout injectChildContainer;
    private DebugSwitch.SwitchListener vconsoleListener;
    private DebugSwitch.SwitchListener injectListener;

    /**
     * Delegates with default style 0, so all setup lives in the three-argument constructor.
     */
    public JsInjectDebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JsInjectDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the returned root this view itself, so the lookups below
        // search the inflated children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.jsinject_debug_view, this, true);
        vconsoleSwitch = (DebugSwitch) root.findViewById(R.id.switch_vconsole);
        vconsoleSwitch.setTitle(getResources().getString(R.string.debug_vconsole_title));
        vconsoleSwitch.setSwitchListener(new DebugSwitch.SwitchListener() {

            @Override
            public void onSwitchChanged(boolean isOn) {
                // Forwards only when a listener is set; toggles before that are dropped rather
                // than queued.
                if (vconsoleListener != null) {
                    vconsoleListener.onSwitchChanged(isOn);
                }
            }
        });
        injectSwitch = (DebugSwitch) root.findViewById(R.id.switch_inject);
        injectSwitch.setTitle(getResources().getString(R.string.debug_jsinject_title));
        injectSwitch.setSwitchListener(new DebugSwitch.SwitchListener() {

            @Override
            public void onSwitchChanged(boolean isOn) {
                if (injectListener != null) {
                    injectListener.onSwitchChanged(isOn);
                }
            }
        });
        injectChildContainer = (LinearLayout) root.findViewById(R.id.switch_inject_child);
    }

}
