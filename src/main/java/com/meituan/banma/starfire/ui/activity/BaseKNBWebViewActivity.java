/*
 * Hosts a KnbFragment in the content area and forwards activity results, permission results and
 * back presses to the fragment's TitansContainer. The container is read in onCreate, so the
 * forwarding methods rely on onCreate having completed.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.banma.starfire.knb.KnbFragment;
import com.sankuai.meituan.android.knb.d.KnbActivityListener;
import com.sankuai.meituan.android.knb.d.KnbPageListener;
import com.sankuai.titans.base.TitansContainer;

/**
 * 承载KNB页面的基类：{@link KnbFragment} 按 {@link #buildArguments()} 中的 url 打开网页（带标题栏），
 * 页面的桥调用由其 {@link TitansContainer} 处理；页面的生命周期由 fragment 转交。
 */
public class BaseKNBWebViewActivity extends BaseActivity implements KnbActivityListener, KnbPageListener {

    protected TitansContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on first creation and its arguments are not rebuilt.
        KnbFragment fragment = (KnbFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new KnbFragment();
            fragment.setArguments(buildArguments());
            // commitNow adds the fragment synchronously, so its core is available on the next
            // line.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        container = fragment.getKnbCore().getContainer();
        // Applies padding under the status bar and a default-color loading spinner, which is
        // removed when the window gets focus.
        setupStatusBar(true, true, 0);
    }

    /**
     * 页面参数，默认取启动 Intent 的 extras（url、has_toolbar、notitlebar）。
     */
    protected Bundle buildArguments() {
        Bundle extras = getIntent().getExtras();
        // A copy, so the fragment's arguments do not share the Intent's Bundle. With no extras,
        // the fragment gets an empty Bundle.
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    public TitansContainer getContainer() {
        return container;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unlike the base class, this repeats onWindowFocused on every focus gain. On the first
        // gain it runs twice, which hideLoading absorbs through its null check.
        if (hasFocus) {
            onWindowFocused();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        container.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        container.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back first, and the activity closes only when none is left.
        if (container.getWebView().canGoBack()) {
            container.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
