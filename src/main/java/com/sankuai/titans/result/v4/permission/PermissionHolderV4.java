/*
 * Routes permission requests to the shared permission fragment, rejecting null or empty lists
 * before any fragment is created.
 */
package com.sankuai.titans.result.v4.permission;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sankuai.titans.result.HornConfig;
import com.sankuai.titans.result.v4.FragmentHolder;

/**
 说明：GetPermissionFragment holder
 */
public class PermissionHolderV4 extends FragmentHolder {

    public PermissionHolderV4(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected Fragment createFragment() {
        return newFragment();
    }

    /**
     * Because this method is overridable, a subclass can supply its own GetPermissionFragmentV4
     * subtype.
     */
    protected GetPermissionFragmentV4 newFragment() {
        return new GetPermissionFragmentV4();
    }

    public void requestPermissions(String[] permissions, int requestCode, HornConfig callback) {
        if (permissions == null || permissions.length == 0) {
            callback.onResult(false, 0);//error
            return;
        }
        // Must run on the main thread, as getFragment requires. The fragment is reused across
        // requests and keeps only the latest callback.
        GetPermissionFragmentV4 fragment = (GetPermissionFragmentV4) getFragment();
        fragment.request(permissions, requestCode, callback);
    }
}
