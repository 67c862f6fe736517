/*
 * Forwards a fingerprint request with its parsed FingerprintArgs to the registered adapter. The
 * handler passes itself as the callback that receives the FingerprintResult.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.AdapterHolder;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansAdapter;
import com.dianping.titansmodel.FingerprintResult;
import com.dianping.titansmodel.apimodel.FingerprintArgs;

public class GetFingerprintJsHandler extends DelegatedJsHandler<FingerprintArgs, FingerprintResult>
{
    @Override
    public void exec()
    {
        TitansAdapter adapter = AdapterHolder.getAdapter();
        // Without an adapter nothing is called and no callback is sent.
        if (adapter != null)
        {
            adapter.onGetFingerprint(args(), this);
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
        return adapter == null || !adapter.isFeatureEnabled(15) ?
                super.jsHandlerType() : 1;
    }
}
