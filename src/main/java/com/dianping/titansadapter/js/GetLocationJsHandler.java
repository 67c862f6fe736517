/*
 * Passes a location request to the registered adapter, which answers through this handler as a
 * JsResult callback. The handler also declares its own API version string.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titans.js.JsResult;
import com.dianping.titansadapter.TitansAdapter;

import org.json.JSONObject;

public class GetLocationJsHandler extends DelegatedJsHandler<JSONObject, JsResult>
{

    @Override
    protected String getApiVersion()
    {
        return "1.2.0";
    }

    @Override
    public void exec()
    {
        TitansAdapter adapter = AdapterHolder.getAdapter();
        if (adapter != null)
        {
            // Sends the raw argument JSON from the bean, not a parsed args object, so the adapter
            // reads the fields itself.
            adapter.onGetLocation(jsBean().argsJson, this);
        }
    }

    @Override
    public boolean isApiSupported()
    {
        return AdapterHolder.getAdapter() != null;
    }

    @Override
    public int jsHandlerType()
    {
        TitansAdapter adapter = AdapterHolder.getAdapter();
        return adapter == null || !adapter.isFeatureEnabled(11) ?
                super.jsHandlerType() : 1;
    }
}
