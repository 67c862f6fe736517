package com.meituan.banma.starfire.jshandler.knb;

/**
 * Addresses the app loads into its own web pages.
 */
public class KnbUrlProvider {

    /**
     * What a page is reset to before its screen leaves for sign-in: an empty page, so nothing of
     * the signed-out rider's page stays loaded.
     */
    public static String getResetUrl() {
        return "about:blank";
    }
}
