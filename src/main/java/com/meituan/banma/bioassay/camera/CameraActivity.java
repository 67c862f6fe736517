/*
 * Hosts the capture screen. On first creation it installs the fragment from createCameraFragment
 * in the container. As the PreviewCallback that CameraFragment picks up in onAttach, it stacks a
 * preview fragment for each captured picture. Retaking pops that preview off the back stack to
 * return to the camera, and onPictureConfirmed is an empty hook for subclasses.
 */
package com.meituan.banma.bioassay.camera;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.banma.bioassay.R2;
import com.meituan.banma.bioassay.camera.util.CameraUtils;
import com.meituan.banma.bioassay.ui.BaseActivity;

/**
 * 提供相机界面的容器。
 * 查看{@link CameraFragment}和{@link CameraPreviewFragment}够获得更多详情
 */
public class CameraActivity extends BaseActivity implements PreviewCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Bar colours need API 21 and the light status bar flag needs API 23, hence the nested
        // version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 修改状态栏的颜色
            Window window = getWindow();
            window.setStatusBarColor(CameraUtils.darkenColor(0xff000000));
            window.setNavigationBarColor(0xFF000000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View view = window.getDecorView();
                int flags = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                view.setSystemUiVisibility(flags);
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
               | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // replacing again would create a second camera fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R2.id.fragment_container, createCameraFragment())
                    .commitAllowingStateLoss();
        }
    }

    protected Fragment createCameraFragment() {
        return new CameraFragment();
    }

    /**
     * Subclasses can override both factories to supply their own capture or preview screens.
     */
    protected Fragment createPreviewFragment(String path) {
        return CameraPreviewFragment.newInstance(path);
    }

    @Override
    public void onPictureCaptured(String imagePath) {
        Fragment fragment = createPreviewFragment(imagePath);
        // add rather than replace keeps the camera fragment in place underneath, and the
        // back-stack entry lets onRetake pop only the preview.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R2.id.fragment_container, fragment)
                .addToBackStack("PreviewFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onRetake() {
        onBackPressed();
    }

    @Override
    public void onPictureConfirmed(String imagePath) {
    }

    protected int getLayoutId() {
        return R2.layout.bio_activity_fragment_host;
    }
}
