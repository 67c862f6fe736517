package com.sankuai.android.share.keymodule.redirectURL.redirect;

/**
 * The redirect service's answer: the link to share instead of the original one.
 */
public class ShareRedirectBean {

    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
