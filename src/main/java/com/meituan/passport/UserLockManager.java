/*
 * Coordinates showing a user-lock dialog and delivering its outcome as a token string. lockUser
 * registers a handler key and returns a cold Observable; subscribing to it joins the shared
 * lockResult stream and then emits a LockRequest into lockRequests. lockResult runs each request
 * through concatMap into showLockDialog, which adds a UserLockDialogFragment to the request's
 * activity and materializes its results; share lets concurrent subscribers see one emission,
 * take(1) ends after the first, and ExtractTokenFunc turns it into a token, the invalid-token
 * marker, or an error.
 */
package com.meituan.passport;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.dialogs.UserLockDialogFragment;
import com.meituan.passport.utils.HandlerRegistry;

import java.lang.ref.WeakReference;

import rx.Notification;
import rx.Observable;
import rx.subjects.PublishSubject;

public class UserLockManager {

    private static UserLockManager instance;

    /**
     * 获取唯一实例
     *
     * @return 唯一实例
     */
    public static synchronized UserLockManager getInstance() {
        // The class-level synchronized on getInstance makes concurrent first calls share one
        // manager.
        if (instance == null) {
            instance = new UserLockManager();
        }
        return instance;
    }

    /**
     * Immutable snapshot of one lock prompt; the activity is held weakly so a pending request does
     * not keep a finished activity alive.
     */
    static class LockRequest {
        final int code;
        final String message;
        final String username;
        final WeakReference<Activity> activityRef;

        LockRequest(int code, String message, String username, Activity activity) {
            this.code = code;
            this.message = message;
            this.username = username;
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * 请求解锁
     */
    final PublishSubject<LockRequest> lockRequests = PublishSubject.create();

    /**
     * 获取结果
     */
    final Observable<String> lockResult =
            lockRequests.concatMap(LockRequestFunc.create(this)).share().take(1).map(ExtractTokenFunc.getInstance());

    private UserLockManager() {
    }

    /**
     * 仅内部使用
     *
     * @param code     响应码
     * @param message  提示信息
     * @param username 用户名
     * @param activity 用于展示{@link UserLockDialogFragment}，需为FragmentActivity
     * @return 解锁结果，若收到的值为"invalid_token_mark"则为解锁失败
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Observable<String> lockUser(int code, String message, String username, Activity
            activity) {
        //注册解锁的handler
        String handlerStr = HandlerRegistry.getInstance().getHandlerKey("com.meituan.passport.UserLockHandler", "userUnlock");
        // Registers only when the returned key differs from the class name and method name joined
        // by an underscore.
        if (!TextUtils.equals(handlerStr, "com.meituan.passport.UserLockHandler_userUnlock")) {
            HandlerRegistry.getInstance().register(handlerStr);
        }
        // Only the request is built here; no dialog is shown until the returned Observable is
        // subscribed.
        LockRequest request = new LockRequest(code, message, username, activity);
        return Observable.create(UnlockOnSubscribe.create(this, request));
    }

    final Observable<Notification<String>> showLockDialog(LockRequest request) {
        Activity activity = request.activityRef.get();
        // If the activity has already been collected, the empty Observable gives no notification
        // for this request.
        if (activity == null) {
            return Observable.empty();
        }
        // The error is wrapped as an onError Notification item rather than raised, so it passes
        // through concatMap as a value and ExtractTokenFunc throws it to the caller.
        if (!(activity instanceof FragmentActivity)) {
            return Observable.just(Notification.<String>createOnError(new IllegalArgumentException(
                    "Activity not an instance of FragmentActivity")));
        }
        UserLockDialogFragment dialog = new UserLockDialogFragment();
        // Request fields reach the dialog as fragment arguments under the keys username, code and
        // message.
        Bundle bundle = new Bundle();
        bundle.putString("username", request.username);
        bundle.putInt("code", request.code);
        bundle.putString("message", request.message);
        dialog.setArguments(bundle);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().
                add(dialog, "userlock").commitAllowingStateLoss();
        // materialize turns the dialog's value, error and completion into Notification items; a
        // dialog that completes without a value yields the onCompleted notification, which
        // ExtractTokenFunc turns into the invalid-token marker.
        return dialog.getResultObservable().materialize().filter(IsTerminalFunc.getInstance());
    }
}
