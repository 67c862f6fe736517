/*
 * Shows the "more" page as web content. Once the activity is created it makes a delegate call
 * first and then loads a URL built from the online configuration.
 */
package com.meituan.banma.starfire.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.common.fragment.KnbCommonFragment;
import com.meituan.banma.starfire.config.ConfigRegistry;

public class MePageDegradeFragment extends KnbCommonFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same order as the other degrade fragments: the delegate call runs first, then the URL is
        // loaded.
        knbDelegate.h().a();
        loadMeUrl();
    }

    private void loadMeUrl() {
        // Resulting form: "<base>/app/sfMore/index?<query>", where base comes from config and the
        // query from AppInfo.getInfoQuery().
        String url = ConfigRegistry.getInstance().getOnlineConfiguration().url + "/app/sfMore/index";
        url = url + "?" + AppInfo.getInfoQuery();
        knbDelegate.i().a(url);
    }
}
