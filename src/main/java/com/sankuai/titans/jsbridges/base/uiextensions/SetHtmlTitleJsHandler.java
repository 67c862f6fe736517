/*
 * Reuses SetTitleJsHandler's behaviour unchanged under a separate handler class.
 */
package com.sankuai.titans.jsbridges.base.uiextensions;

public class SetHtmlTitleJsHandler extends
        SetTitleJsHandler {
}
