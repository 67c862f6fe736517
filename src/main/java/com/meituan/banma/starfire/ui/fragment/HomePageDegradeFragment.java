/*
 * Shows the home page as web content instead of its native fragment. Once the activity is created
 * it makes a delegate call, then builds a degrade URL from HomePageFragment's page URI and hands
 * it to the delegate.
 */
package com.meituan.banma.starfire.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.banma.starfire.common.fragment.KnbCommonFragment;
import com.meituan.banma.starfire.mrn.degrade.MrnDegradeHelper;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;

public class HomePageDegradeFragment extends KnbCommonFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        knbDelegate.h().a();
        loadHomeUrl();
    }

    private void loadHomeUrl() {
        // A new HomePageFragment is created here only to read its page URI.
        String url = MrnDegradeHelper.buildDegradeUrl(new HomePageFragment().getPageUri());
        knbDelegate.i().a(url);
    }
}
