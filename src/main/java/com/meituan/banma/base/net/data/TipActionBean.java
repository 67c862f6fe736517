/*
 * Data holder for a tip action: a nested bean carrying request and page URIs, a link URL, content
 * text and an int priority.
 */
package com.meituan.banma.base.net.data;

import com.meituan.banma.base.common.model.BaseBean;

@SuppressWarnings("unused")
public class TipActionBean extends BaseBean {
    public AutoTipBarBean tipAction;

    public static class AutoTipBarBean extends BaseBean {
        public String requestUri;
        public int priority;
        public String content;
        public String pageUri;
        public String linkUrl;
    }
}
