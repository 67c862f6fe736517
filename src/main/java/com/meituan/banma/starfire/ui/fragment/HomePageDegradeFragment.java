package com.meituan.banma.starfire.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.banma.starfire.common.fragment.KnbCommonFragment;
import com.meituan.banma.starfire.mrn.degrade.a;
import com.meituan.banma.starfire.mrn.ui.HomePageFragment;

public class HomePageDegradeFragment extends KnbCommonFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a_6.h().a();
        // Runs after super.onActivityCreated, so the fragment's view already exists when the URL
        // loads.
        loadHomeUrl();
    }

    private void loadHomeUrl() {
        String url = a.b(HomePageFragment.t());
        c().b(url);
    }
}
