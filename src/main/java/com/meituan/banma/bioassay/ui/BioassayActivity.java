/*
 * A camera screen that hosts a BioassayFragment and registers itself as the result receiver on the
 * shared BioassayManager. onCreate gives the manager this activity, the application and the area
 * from getValidArea, then sets a cache directory path. onDestroy clears the callback. The result
 * methods are empty, so results are dropped unless a subclass overrides them.
 */
package com.meituan.banma.bioassay.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.banma.bioassay.BioassayManager;
import com.meituan.banma.bioassay.bean.BioassayDetectResult;
import com.meituan.banma.bioassay.bean.ValidArea;
import com.meituan.banma.bioassay.camera.CameraActivity;
import com.meituan.banma.bioassay.utils.BioassayConstants;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.io.File;

public class BioassayActivity extends CameraActivity implements BioassayManager.ResultCallback {

    @Override
    protected Fragment createCameraFragment() {
        // Passes the launch intent's extras to the fragment unchanged as its arguments.
        Bundle extras = getIntent().getExtras();
        Fragment cameraFragment = new BioassayFragment();
        cameraFragment.setArguments(extras);
        return cameraFragment;
    }

    /**
     * The area returned here is stored on the manager as it is, so this base gives it null.
     */
    protected ValidArea getValidArea() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is a singleton, so this replaces any callback set by an earlier activity.
        BioassayManager.getInstance().setResultCallback(this);
        BioassayManager.getInstance().setApplication(getApplication());
        BioassayManager.getInstance().validArea = getValidArea();

        initCachePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback so the shared manager stops reporting to this destroyed activity.
        BioassayManager.getInstance().clearResultCallback();
    }

    /**
     * Uses the external cache directory first and logs any exception. If defaultTag is still
     * empty, it falls back to the internal cache directory. Because defaultTag is static, a
     * non-empty value from an earlier run is kept when the external directory is null.
     */
    private void initCachePath() {
        try {
            File cacheDir = getExternalCacheDir();
            if (cacheDir != null) {
                BioassayConstants.defaultTag = cacheDir.getAbsolutePath();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(tag, e);
        }
        if (TextUtils.isEmpty(BioassayConstants.defaultTag)) {
            BioassayConstants.defaultTag = getCacheDir().getAbsolutePath();
        }
    }

    @Override
    public void onSuccess(BioassayDetectResult result) {
    }

    @Override
    public void onImageSaved(File photoFile) {
    }

    @Override
    public void onFailure(BioassayDetectResult result) {
    }
}
