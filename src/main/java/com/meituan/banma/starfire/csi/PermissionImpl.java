/*
 * Answers permission calls in two ways. checkPermission and requestPermission pass a permission id
 * and scene token to the privacy library's guard and hand back its raw state. checkSelfPermission
 * and requestPermissions turn a group name into Android permission strings through the static
 * GROUPS table and ask PermissionChecker or PermissionRequests. Both group methods go through the
 * group helper, so an unknown name fails with a bad-request error: the check throws it, and the
 * request delivers it to the callback.
 */
package com.meituan.banma.starfire.csi;

import android.Manifest;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionCallback;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiSystemException;
import com.meituan.banma.csi.service.basic.IPermission;
import com.meituan.banma.permission.PermissionChecker;
import com.meituan.banma.starfire.library.permission.PermissionListener;
import com.meituan.banma.starfire.library.permission.PermissionRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IPermission: a permission id with a scene token goes through the privacy library's permission
 * guard (its state: above 0 granted); a group names the Android permissions of that group, all
 * of which must be granted.
 */
public class PermissionImpl implements IPermission {
    /**
     * Filled once in the static block below and only read afterwards. The keys are the interface's
     * group name constants.
     */
    private static final Map<String, String[]> GROUPS = new HashMap<>();

    static {
        GROUPS.put(CALENDAR, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        GROUPS.put(CAMERA, new String[]{Manifest.permission.CAMERA});
        GROUPS.put(CONTACTS, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});
        GROUPS.put(LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        GROUPS.put(MICROPHONE, new String[]{Manifest.permission.RECORD_AUDIO});
        GROUPS.put(PHONE, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE});
        GROUPS.put(SENSORS, new String[]{Manifest.permission.BODY_SENSORS});
        GROUPS.put(SMS, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS});
        GROUPS.put(STORAGE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public int checkPermission(String token, String permissionId) {
        // The guard's state is returned as it comes, with no mapping to a boolean.
        return Privacy.createPermissionGuard().checkPermission(CsiContexts.context(), permissionId, token);
    }

    @Override
    public boolean checkSelfPermission(String permissionGroup) throws CsiException {
        return PermissionChecker.isGranted(CsiContexts.context(), group(permissionGroup));
    }

    @Override
    public void requestPermission(String token, String permissionId, final CsiCallback<Integer> callback) {
        // requireActivity is needed because the request shows system UI. Whatever state the guard
        // reports, a refusal included, arrives through onSuccess, so callers must inspect the
        // number rather than wait for onError.
        Privacy.createPermissionGuard().requestPermission(CsiContexts.requireActivity(), permissionId, token,
                new PermissionCallback() {
                    @Override
                    public void onResult(String permission, int state) {
                        callback.onSuccess(state);
                    }
                });
    }

    /**
     * Answers true when every permission of the group is granted, false when one is refused.
     */
    @Override
    public void requestPermissions(String permissionGroup, final CsiCallback callback) {
        String[] permissions;
        try {
            // Catching here turns an unknown group into a callback error, so this method itself
            // never throws for a bad name.
            permissions = group(permissionGroup);
        } catch (CsiException e) {
            callback.onError(e);
            return;
        }
        // The single inner array asks for every permission of the group in one request.
        PermissionRequests.with(CsiContexts.requireActivity())
                .permissions(new String[][]{permissions})
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A refusal answers success with false, never onError.
                        callback.onSuccess(false);
                    }

                    @Override
                    public void cancel() {
                        // Cancelling is treated like a refusal and also answers false.
                        callback.onSuccess(false);
                    }
                })
                .start();
    }

    /**
     * This is the only lookup from a group name to permissions. A null or unknown name finds no
     * entry and throws a bad-request exception that names it.
     */
    private static String[] group(String name) throws CsiException {
        String[] permissions = GROUPS.get(name);
        if (permissions == null) {
            throw new CsiSystemException(CsiSystemException.CODE_BAD_REQUEST, "未知权限组：" + name);
        }
        return permissions;
    }
}
