/*
 * Collects permissions in insertion order with no duplicates. start then either reports success at
 * once or stores the builder in a static table under a new request id and launches
 * PermissionRequestActivity with only the missing permissions. The static onRequestResult and
 * onRequestCanceled look the builder up by that id, remove it, and deliver the outcome. Success
 * and failure go first to the annotated target, then to the PermissionListener, then to the
 * PermissionCallback. A builder stays in the table only until its first result or cancel.
 */
package com.meituan.banma.starfire.library.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.meituan.banma.starfire.library.permission.target.Target;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限申请：已全部授予时直接回调成功；否则经 PermissionRequestActivity 向系统申请，全部授予回调
 * onSucceed，有被拒绝的回调 onFailed（带被拒绝的权限）。
 */
abstract class BasePermissionBuilder<T extends PermissionBuilder> implements PermissionBuilder<T> {

    /**
     * Builders waiting for an answer, keyed by request id; every access synchronizes on this
     * table, and that lock also covers nextRequestId.
     */
    private static final SparseArray<BasePermissionBuilder<?>> pending = new SparseArray<>();
    /**
     * Ids start at 1 and only grow, so no two pending requests share an id.
     */
    private static int nextRequestId = 1;

    private final Target target;
    private final Set<String> permissions = new LinkedHashSet<>();
    private PermissionListener listener;
    private PermissionCallback callback;
    /**
     * Never assigned in this class, so it stays 0, and every callback and annotation match uses 0.
     */
    private int requestCode;
    private Object annotatedTarget;

    BasePermissionBuilder(Target target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @NonNull
    @Override
    public T permissions(String... permissions) {
        // Permissions added again collapse in the LinkedHashSet, which keeps the order in which
        // they were first added.
        this.permissions.addAll(Arrays.asList(permissions));
        return self();
    }

    @NonNull
    @Override
    public T permissions(String[]... groups) {
        for (String[] group : groups) {
            permissions(group);
        }
        return self();
    }

    @NonNull
    @Override
    public T permission(String... permissions) {
        return permissions(permissions);
    }

    @NonNull
    @Override
    public T permission(String[]... groups) {
        return permissions(groups);
    }

    /**
     * 结果另外回调给 target 上标注了 PermissionYes/PermissionGranted（成功）或
     * PermissionNo/PermissionDenied（失败）且请求码为 0 的方法。
     */
    @Override
    public T target(Object target) {
        this.annotatedTarget = target;
        return self();
    }

    @Override
    public T callback(PermissionListener listener) {
        this.listener = listener;
        return self();
    }

    @Override
    public T callback(PermissionCallback callback) {
        this.callback = callback;
        return self();
    }

    @Override
    public T listener(PermissionListener listener) {
        return callback(listener);
    }

    @Override
    public void start() {
        Context context = target.getContext();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted go to the request activity; e.g. with CAMERA
            // granted and RECORD_AUDIO not, only RECORD_AUDIO is asked for.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing is missing, an empty set included, success is reported synchronously with
        // every requested permission and no activity starts.
        if (denied.isEmpty()) {
            succeed(new ArrayList<>(permissions));
            return;
        }
        int requestId;
        synchronized (pending) {
            requestId = nextRequestId++;
            // The builder is stored before startActivity, so a result cannot come back for an id
            // that is not yet in the table.
            pending.put(requestId, this);
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
        intent.putExtra(PermissionRequestActivity.EXTRA_REQUEST_ID, requestId);
        target.startActivity(intent);
    }

    static void onRequestResult(int requestId, String[] permissions, int[] grantResults) {
        // Android delivers an empty permissions array when a request is interrupted, and that case
        // is treated as a cancel.
        if (permissions.length == 0) {
            onRequestCanceled(requestId);
            return;
        }
        BasePermissionBuilder<?> builder = take(requestId);
        // An unknown or already handled id is ignored, so a second result for the same request
        // does nothing.
        if (builder == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission whose grant result is missing counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            // Success lists every requested permission, including any already granted before
            // start, not only those asked for.
            builder.succeed(new ArrayList<>(builder.permissions));
        } else {
            builder.fail(denied);
        }
    }

    static void onRequestCanceled(int requestId) {
        BasePermissionBuilder<?> builder = take(requestId);
        if (builder == null) {
            return;
        }
        // A cancel skips the annotated target; only the listener and the callback are told.
        if (builder.listener != null) {
            builder.listener.cancel();
        }
        if (builder.callback != null) {
            builder.callback.cancel();
        }
    }

    private static BasePermissionBuilder<?> take(int requestId) {
        synchronized (pending) {
            BasePermissionBuilder<?> builder = pending.get(requestId);
            // Removing the entry on lookup lets each builder deliver at most one outcome.
            pending.remove(requestId);
            return builder;
        }
    }

    private void succeed(List<String> granted) {
        // Annotated methods run first; if one throws, the exception propagates and the listener
        // and callback are not called.
        invokeAnnotated(true, granted);
        if (listener != null) {
            listener.onSucceed(requestCode, granted);
        }
        if (callback != null) {
            callback.onSucceed(requestCode, granted);
        }
    }

    private void fail(List<String> denied) {
        invokeAnnotated(false, denied);
        if (listener != null) {
            listener.onFailed(requestCode, denied);
        }
        if (callback != null) {
            callback.onFailed(requestCode, denied);
        }
    }

    private void invokeAnnotated(boolean granted, List<String> permissions) {
        if (annotatedTarget == null) {
            return;
        }
        // getDeclaredMethods covers the target's own class only, not inherited methods; every
        // matching method is called, in no fixed order.
        for (Method method : annotatedTarget.getClass().getDeclaredMethods()) {
            boolean matches;
            if (granted) {
                PermissionYes yes = method.getAnnotation(PermissionYes.class);
                PermissionGranted grantedAnnotation = method.getAnnotation(PermissionGranted.class);
                // PermissionYes matches on value() and PermissionGranted on requestCode(); either
                // one matching is enough.
                matches = yes != null && yes.value() == requestCode
                        || grantedAnnotation != null && grantedAnnotation.requestCode() == requestCode;
            } else {
                PermissionNo no = method.getAnnotation(PermissionNo.class);
                PermissionDenied denied = method.getAnnotation(PermissionDenied.class);
                matches = no != null && no.value() == requestCode
                        || denied != null && denied.requestCode() == requestCode;
            }
            if (!matches) {
                continue;
            }
            try {
                method.setAccessible(true);
                // A one-parameter method receives the permission list; any other method is invoked
                // with no arguments.
                if (method.getParameterTypes().length == 1) {
                    method.invoke(annotatedTarget, permissions);
                } else {
                    method.invoke(annotatedTarget);
                }
            } catch (Exception e) {
                // Reflection failures, including an exception thrown by the method itself, are
                // rethrown unchecked with the method name.
                throw new IllegalStateException("permission result method " + method.getName() + " failed", e);
            }
        }
    }
}
