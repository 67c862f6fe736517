/*
 * Layout node that changes a static position to relative when a refresher is involved, by one of
 * two paths chosen by disableRefreshAlign. With the flag set, updateStyle writes position relative
 * into the style sheet when the refresherEnabled prop is on. Without it, onBeforeLayout switches
 * the node to RELATIVE when any layout child has the view class "refresher".
 */
package com.meituan.msc.mmpviews.refresh;

import com.meituan.android.msc.yoga.PositionTypeEnum;
import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.LayoutContext;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MPRefreshShadowNode extends MPLayoutShadowNode {

     /**
     * RuntimeDelegate.disableAligned("RefreshChange") 为 true 时向样式中注入position样式
     */
    private boolean disableRefreshAlign;
    private boolean refresherEnabled;

    @Override
    public void setViewContext(ViewContext reactContext) {
        super.setViewContext(reactContext);
        // Read once when the context is set; updateStyle acts only when it is true and
        // onBeforeLayout only when it is false.
        disableRefreshAlign = reactContext.getRuntimeDelegate().disableAligned("RefreshChange");
    }

    @ReactProp(name = "refresherEnabled")
    public void setRefresherEnabled(Dynamic enabled) {
        // A null prop leaves the previous value in place.
        if (enabled != null) {
            this.refresherEnabled = DynamicValueConverter.isTruthy(enabled);
        }
    }

    public boolean isRefresherEnabled() {
        return refresherEnabled;
    }

    @Override
    public void updateStyle(JSONObject styleSheet) throws JSONException {
        if (!disableRefreshAlign) {
            return;
        }
        if (styleSheet == null) {
            return;
        }
        // Only a static node is changed, so an explicit position such as absolute stays.
        if (isRefresherEnabled() && getPositionType() == PositionTypeEnum.STATIC) {
            styleSheet.put("position","relative");
        }
    }

    @Override
    public void onBeforeLayout(LayoutContext layoutContext) {
        if (disableRefreshAlign) {
            return;
        }
        if (getPositionType() == PositionTypeEnum.RELATIVE) {
            return;
        }
        // The loop keeps scanning after a match; once the type is RELATIVE, further matches change
        // nothing.
        for (int i = 0; i < getLayoutChildCount(); i++) {
            if ("refresher".equals(getLayoutChildAt(i).getViewClass())) {
                if ( getPositionType() == PositionTypeEnum.STATIC) {
                    // 含有 refresher 子节点时，static 定位改为 relative
                    setPositionType(PositionTypeEnum.RELATIVE);
                }
            }
        }
    }
}
