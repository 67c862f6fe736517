package com.meituan.msc.modules.page.render;

/**
 * What a renderer knows of the page data it first showed: whether it came rendered on the server
 * (SSR) and whether the client took the page over from it.
 */
public class PageData {

    public volatile SSRInfo ssrInfo;

    public static class SSRInfo {
        private final boolean ssr;
        private final boolean ssrTakeOver;

        public SSRInfo(boolean ssr, boolean ssrTakeOver) {
            this.ssr = ssr;
            this.ssrTakeOver = ssrTakeOver;
        }

        public boolean isSSR() {
            return ssr;
        }

        public boolean isSSRTakeOver() {
            return ssrTakeOver;
        }
    }
}
