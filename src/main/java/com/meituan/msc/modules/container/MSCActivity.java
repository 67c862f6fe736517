package com.meituan.msc.modules.container;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.R;

/**
 * The screen that hosts a mini-program page; opened with
 * {@code starfire://banma.meituan.com/msc?appId=..&targetPath=..}. The page content is drawn into
 * the root view by the mini-program's renderer.
 */
public class MSCActivity extends Activity {

    private final ContainerActivity container = new ContainerActivity(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSCEnvHelper.onMSCContainerCreate(this);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.msc_root);
        setContentView(root);
        if (!container.onCreate(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        container.onResume();
    }

    @Override
    protected void onPause() {
        container.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        container.onDestroy();
        super.onDestroy();
    }

    public ContainerActivity getContainer() {
        return container;
    }
}
