/*
 * Runs the shared performer flow with performer id 4.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.CommonJSBPerformerJsHandler;

public class EditMediaJsHandler extends CommonJSBPerformerJsHandler
{
    @Override
    protected int getPerformerId()
    {
        return 4;
    }
}
