/*
 * Runs the shared performer flow with performer id 1.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.CommonJSBPerformerJsHandler;

public class ChooseMediaJsHandler extends CommonJSBPerformerJsHandler
{
    @Override
    protected int getPerformerId()
    {
        return 1;
    }
}
