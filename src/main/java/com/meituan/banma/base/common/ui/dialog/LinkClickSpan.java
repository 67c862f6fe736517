/*
 * Clickable text span that draws its link in a fixed color without an underline. On a tap it hands
 * a JSON route string to the app router, which opens the span's URL as a web page.
 */
package com.meituan.banma.base.common.ui.dialog;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.banma.router.base.BanmaRouter;

public class LinkClickSpan extends ClickableSpan {
    private Context context;
    private String url;
    private String label;
    private boolean innerLink;
    private int linkColor;

    public LinkClickSpan(Context context, String url, String label, boolean innerLink, @ColorInt int linkColor) {
        this.context = context;
        this.url = url;
        this.label = label;
        this.innerLink = innerLink;
        this.linkColor = linkColor;
    }

    /**
     * The route host is chosen by package name: a package containing "crowdsource" yields that
     * channel, and any other yields "homebrew". The url is appended as given, and innerLink
     * becomes "1" or "0".
     */
    private String buildRouteUrl(Context context) {
        // differentiate homebrew and crowdsource
        String appChannel = context.getPackageName().contains("crowdsource") ? "crowdsource" : "homebrew";
        StringBuilder sb = new StringBuilder();
        return sb.append("{\"target\": \"banma://").
                append(appChannel).append("/h5\",\"pageType\": 2,\"data\":{\"url\":\"").append(url).
                append("\",\"innerLink\":\"")
                .append(innerLink ? "1" : "0").append("\"}}").toString();
    }

    @Override
    public void onClick(View v) {
        BanmaRouter.jump(buildRouteUrl(context));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
