/*
 * Forwards a page's bind request with its parsed BindArgs to the registered adapter. The handler
 * passes itself as the callback that receives the adapter's result.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansAdapter;
import com.dianping.titansmodel.apimodel.BindArgs;

public class BindJsHandler extends DelegatedJsHandler<BindArgs, Object>
{
    @Override
    public void exec()
    {
        TitansAdapter adapter = AdapterHolder.getAdapter();
        // With no adapter registered nothing is called, and the page gets no callback from this
        // method.
        if (adapter != null)
        {
            adapter.onBind(args(), this);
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
        return adapter == null || !adapter.isFeatureEnabled(7) ?
                super.jsHandlerType() : 1;
    }
}
