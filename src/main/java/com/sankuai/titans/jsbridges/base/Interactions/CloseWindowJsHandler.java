/*
 * Closes the page's view or window through the host's UI manager. It chooses between them by the
 * isCloseViewOnly value, which handle receives already parsed as CloseWindowParams.
 */
package com.sankuai.titans.jsbridges.base.Interactions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.protocol.jsbridge.BaseJsHandler;

/**
 * 关闭窗口，isCloseViewOnly为1时只关闭view
 */
public class CloseWindowJsHandler extends BaseJsHandler {
    @Override
    protected void handle(Object param) {
        CloseWindowParams closeWindowParams = (CloseWindowParams) param;
        close(closeWindowParams);
    }

    protected void close(CloseWindowParams closeWindowParams) {
        // Only exactly 1 closes just the view. A value of 0, which a missing key leaves, or any
        // other number closes the whole window.
        if (closeWindowParams.closeViewOnly == 1) {
            getJsHost().getUiManager().closeView();
        } else {
            getJsHost().getUiManager().closeWindow();
        }
    }

    public static class CloseWindowParams {
        @SerializedName("isCloseViewOnly")
        @Expose
        public int closeViewOnly;
    }

}
