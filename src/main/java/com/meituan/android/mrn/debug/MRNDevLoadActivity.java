/*
 * Activity that makes sure its intent data names a biz, entry and component before the base
 * activity is created. Missing values default to the mrn-debug entry's mrndebug_load component.
 */
package com.meituan.android.mrn.debug;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.android.mrn.container.MRNBaseActivity;

public class MRNDevLoadActivity extends MRNBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate, so the base activity sees the rewritten data.
        ensureDevParams();
        super.onCreate(savedInstanceState);
    }

    private void ensureDevParams() {
        Uri uri = getIntent().getData();

        // The data is left unchanged only when all three parameters are present. With no data an
        // internal uri is used; otherwise the parameters are appended to the existing uri.
        if (uri != null) {
            if (uri.getQueryParameter("mrn_biz") != null
                    && uri.getQueryParameter("mrn_entry") != null
                    && uri.getQueryParameter("mrn_component") != null) {
                return;
            }
        } else {
            uri = Uri.parse("mrn_internal://mrn/mrn");
        }

        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("mrn_biz", "mrn");
        builder.appendQueryParameter("mrn_entry", "mrn-debug");
        builder.appendQueryParameter("mrn_component", "mrndebug_load");
        getIntent().setData(builder.build());
    }
}
