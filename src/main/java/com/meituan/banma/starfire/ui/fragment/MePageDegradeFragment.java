package com.meituan.banma.starfire.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.banma.starfire.a;
import com.meituan.banma.starfire.common.fragment.KnbCommonFragment;
import com.meituan.banma.starfire.config.b;

public class MePageDegradeFragment extends KnbCommonFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a_6.h().a();
        loadMeUrl();
    }

    private void loadMeUrl() {
        // Resulting form: "<base>/app/sfMore/index?<query>", where base comes from config and the
        // query from a.b().
        String url = b.a().c().url + "/app/sfMore/index";
        url = url + "?" + a.b();
        c().b(url);
    }
}
