package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.modules.core.DefaultBackPressHandler;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.page.transition.PageTransitionContainer;
import com.meituan.msi.api.result.PageResultCache;

/**
 * The screen that hosts a mini-program page; opened with
 * {@code starfire://banma.meituan.com/msc?appId=..&targetPath=..}. The page content is drawn into
 * the root view by the mini-program's renderer; the root plays each page's push and pop transitions.
 */
public class MSCActivity extends LifecycleActivity implements ContainerWrapper {

    private final ContainerActivity container = new ContainerActivity(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSCEnvHelper.onMSCContainerCreate(this);
        FrameLayout root = new PageTransitionContainer(this);
        root.setId(R.id.msc_root);
        if (isTranslucent()) {
            // Under the pages: the screenshot of the screen below and the shade over it.
            ImageView bgImage = new ImageView(this);
            bgImage.setId(R.id.bgImage);
            bgImage.setVisibility(View.GONE);
            root.addView(bgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View shadow = new View(this);
            shadow.setId(R.id.view_shadow);
            shadow.setVisibility(View.GONE);
            root.addView(shadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            disableTransition();
        }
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
        PageResultCache.getInstance().saveResult(this, resultCode, data);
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
    public void finish() {
        super.finish();
        if (isTranslucent()) {
            disableTransition();
        }
    }

    /**
     * A translucent screen opens and closes without the window animation, over the screen below.
     */
    protected void disableTransition() {
        overridePendingTransition(0, 0);
    }

    /**
     * The space (px) above the pages, where the screen below shows; none for a full screen.
     */
    public int getTopOffset() {
        return 0;
    }

    /**
     * Whether the screen below shows around the pages (a half-screen container).
     */
    public boolean isTranslucent() {
        return false;
    }

    /**
     * Places the view shown when the mini-program fails to load; a full screen keeps the view's
     * own layout.
     */
    public void customErrorViewLayout(View errorView) {
        errorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * How the first page enters: on a full screen the window animation brings it in.
     */
    public void applyPageTransition(ViewGroup pageViewContainer) {
        pageViewContainer.clearAnimation();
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
