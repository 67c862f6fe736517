/*
 * Asks the registered adapter for city information, with this handler serving as the callback that
 * receives the CityInfo. No request arguments are forwarded.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansAdapter;
import com.dianping.titansmodel.CityInfo;

import org.json.JSONObject;

public class GetCityInfoJsHandler extends DelegatedJsHandler<JSONObject, CityInfo>
{
    @Override
    public void exec()
    {
        TitansAdapter adapter = AdapterHolder.getAdapter();
        // Without an adapter nothing is called and no callback is sent.
        if (adapter != null)
        {
            adapter.onGetCityInfo(this);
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
        return adapter == null || !adapter.isFeatureEnabled(13) ?
                super.jsHandlerType() : 1;
    }
}
