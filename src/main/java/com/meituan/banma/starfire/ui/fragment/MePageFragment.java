/*
 * Shows the "more" web page inside a fragment whose view and lifecycle are handed to a KnbCore
 * delegate. onCreate builds the delegate through createKnbDelegate and configures it, and every
 * later callback uses it, so nothing may touch knbDelegate before onCreate. onCreateView returns
 * the delegate's view. onActivityCreated calls h().a() on the delegate and then loads the page URL
 * through the loader that getJsBridge returns. Each lifecycle, activity-result and permission
 * callback is forwarded to the delegate after super, when super is called.
 */
package com.meituan.banma.starfire.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.common.fragment.BaseFragment;
import com.meituan.banma.starfire.config.ConfigRegistry;
import com.sankuai.meituan.android.knb.KnbCoreFactory;
import com.sankuai.meituan.android.knb.KnbCore;

public class MePageFragment extends BaseFragment {

    /**
     * Set in onCreate and never cleared, so it stays non-null for the rest of the fragment's life.
     */
    protected KnbCore knbDelegate;

    private void loadMorePage() {
        // The URL is the online configuration's url, then the sfMore path, "?" and the app info
        // query.
        String url = ConfigRegistry.getInstance().getOnlineConfiguration().url + "/page/app/sfMore/index.shtml";
        String paramStr = AppInfo.getInfoQuery();
        url += "?" + paramStr;
        KnbCore.UrlLoader bridge = getJsBridge();
        bridge.a(url);
    }

    public KnbCore.UrlLoader getJsBridge() {
        return knbDelegate.i();
    }

    /**
     * Subclasses can override this to supply another delegate; onCreate calls it exactly once.
     */
    protected KnbCore createKnbDelegate() {
        return KnbCoreFactory.create(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        knbDelegate.h().a();
        loadMorePage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to the delegate; super is not called.
        knbDelegate.a(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        knbDelegate = createKnbDelegate();
        // These two calls run before the delegate receives the activity and arguments, and
        // onCreateView depends on this setup.
        knbDelegate.a(false);
        knbDelegate.b(false);
        knbDelegate.a(getActivity(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return knbDelegate.a(inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        knbDelegate.e();
    }

    @Override
    public void onPause() {
        super.onPause();
        knbDelegate.c();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        knbDelegate.a(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        knbDelegate.b();
    }

    @Override
    public void onStart() {
        super.onStart();
        knbDelegate.a();
    }

    @Override
    public void onStop() {
        super.onStop();
        knbDelegate.d();
    }

}
