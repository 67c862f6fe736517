package com.meituan.msc.modules.page.render;

/**
 * What a page's route tells its renderer ahead of drawing: the CSS of the page about to open can be
 * parsed before the page renders (or was parsed at launch), and the parsed CSS is dropped when no
 * longer needed.
 */
public interface CssPreParser {

    void preParseCss(String pagePath);

    void clearCssCache();

    boolean hasPreParsedCss();

    void setLaunchParsedCss(String pagePath);
}
