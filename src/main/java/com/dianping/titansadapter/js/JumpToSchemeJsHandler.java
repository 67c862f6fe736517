/*
 * Opens the requested scheme through the parent handler, then finishes the hosting page.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.jshandler.OpenSchemeJsHandler;

public class JumpToSchemeJsHandler extends OpenSchemeJsHandler
{
    @Override
    public void exec()
    {
        // The open is issued first, so it runs before the host is finished.
        super.exec();
        jsHost().finish();
    }
}
