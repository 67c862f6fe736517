/*
 * Hosts an MRN page in the base container, supplying its own loading and error layouts and then
 * calling BridgeHelper.setupActivity with fixed flags once the base onCreate has finished.
 */
package com.meituan.banma.starfire.mrn.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.helper.BridgeHelper;

public class MRNActivity extends MRNBaseActivity {

    @Override
    protected View createLoadingView(Context context) {
        // Inflated without a parent, so the base class decides where the view is placed.
        return LayoutInflater.from(context).inflate(R.layout.mrn_bundle_loading_layout, null);
    }

    @Override
    protected View createErrorView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mrn_bundle_error_layout, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after the base onCreate has returned.
        BridgeHelper.setupActivity(this, true, false);
    }
}
