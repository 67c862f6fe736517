/*
 * Wraps a single tipAction. The nested AutoTipBarBean carries priority, text, request and page
 * routes, and a link; MainAutoTipBarBean reuses it.
 */
package com.meituan.banma.base.common.ui.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class TipActionBean extends BaseBean {

    public AutoTipBarBean tipAction;

    public static class AutoTipBarBean extends BaseBean {
        public int priority;
        public String content;
        public String requestUri;
        public String pageUri;
        public String linkUrl;
    }
}
