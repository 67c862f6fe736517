package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.modules.core.DefaultBackPressHandler;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.engine.EngineConfigModule;

/**
 * The screen that hosts a mini-program page; opened with
 * {@code starfire://banma.meituan.com/msc?appId=..&targetPath=..}. The page content is drawn into
 * the root view by the mini-program's renderer.
 */
public class MSCActivity extends LifecycleActivity implements ContainerWrapper {

    private final ContainerActivity container = new ContainerActivity(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSCEnvHelper.onMSCContainerCreate(this);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.msc_root);
        setContentView(root);
        if (!container.onCreate(getIntent(), savedInstanceState)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (container.getEngine() != null) {
            container.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (container.getEngine() != null) {
            container.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        container.saveContainerId(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!container.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The back key closes the page shown; on the first page it closes the screen.
     */
    @Override
    public void onBackPressed() {
        DefaultBackPressHandler handler = container.getEngine() != null
                ? container.getEngine().getModule(EngineConfigModule.class).getDefaultBackPressHandler() : null;
        if (handler != null) {
            handler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        container.onDestroy();
        super.onDestroy();
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public boolean isForeground() {
        return getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED);
    }

    public ContainerActivity getContainer() {
        return container;
    }

    public ContainerActivity getContainerDelegate() {
        return container;
    }
}
