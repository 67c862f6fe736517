package com.meituan.banma.starfire.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.config.ConfigRegistry;

/**
 * mrn框架页面
 */
public class HomePageFragment extends MRNBaseFragment {

    @Override
    protected View createLoadingView(Context context) {
        // Inflated without a parent, so no container layout params are applied here.
        return LayoutInflater.from(context).inflate(R.layout.mrn_bundle_loading_layout, null);
    }

    @Override
    protected View createErrorView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mrn_bundle_error_layout, null);
    }

    @Override
    public Uri getPageUri() {
        // Builds only a query, with no scheme or host. "env" is the online configuration's
        // channel, the same configuration whose url the web pages use.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("mrn_biz", "banma")
                .appendQueryParameter("mrn_entry", "starfire-mrn")
                .appendQueryParameter("mrn_component", "starfire")
                .appendQueryParameter("env", ConfigRegistry.getInstance().getOnlineConfiguration().channel);
        return builder.build();
    }
}
