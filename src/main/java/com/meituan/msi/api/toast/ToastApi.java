/*
 * Shows and hides one reusable ToastView for showToast, showLoading and their hide calls. Calls
 * may come from any thread, so all view work is posted to a main-thread Handler. The view is held
 * weakly, so it does not keep a gone activity alive. show checks the activity first and fails at
 * once with 500 if it is missing or finishing. Otherwise the posted task reuses or creates the
 * view, puts it over the activity's content if it is detached, applies the params and theme, and
 * answers success. hide hides whatever view is current.
 */
package com.meituan.msi.api.toast;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.callback.ApiCallback;
import com.meituan.msi.view.ToastView;

import java.lang.ref.WeakReference;

/**
 * showToast / showLoading and their hide calls: one toast view over the content of the calling
 * page's activity, reused from call to call. A toast hides itself after its duration; a loading
 * toast stays until hidden.
 */
public class ToastApi implements IToastApi {

    /**
     * View changes must run on the main thread; tasks posted from one thread run in order, so a
     * hide posted after a show runs after it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so the first show always creates a view.
     */
    private WeakReference<ToastView> toastViewRef = new WeakReference<>(null);

    @Override
    public void showToast(ToastApiParam param, ApiCallback callback) {
        show(param, false, callback);
    }

    @Override
    public void showLoading(LoadingApiParam param, ApiCallback callback) {
        show(param, true, callback);
    }

    @Override
    public void hideToast(ApiCallback callback) {
        hide(callback);
    }

    @Override
    public void hideLoading(ApiCallback callback) {
        hide(callback);
    }

    private void show(final ToastApiParam param, final boolean loading, final ApiCallback callback) {
        // The callback must be an ApiContext; any other ApiCallback makes this cast throw.
        final ApiContext apiContext = (ApiContext) callback;
        final Activity activity = apiContext.getActivity();
        // Checked before posting so the caller gets an error at once instead of a task with no
        // window.
        if (activity == null || activity.isFinishing()) {
            callback.onError(500, "activity is not available");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastView toastView = obtainToastView(activity);
                toastView.setParam(loading, param, apiContext, isLightTheme(activity));
                toastView.setVisibility(View.VISIBLE);
                // Keeps the toast above views added to the content after it.
                toastView.bringToFront();
                // Success is sent only after the view is shown, from the main thread.
                callback.onSuccess(null);
            }
        });
    }

    private void hide(final ApiCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no view yet, or one already collected, hide just succeeds.
                ToastView toastView = toastViewRef.get();
                if (toastView != null) {
                    toastView.hide();
                }
                callback.onSuccess(null);
            }
        });
    }

    /**
     * The toast view of this activity, put back over its content when a timed hide took it off.
     */
    private ToastView obtainToastView(Activity activity) {
        ToastView toastView = toastViewRef.get();
        // A view made for another activity cannot go into this one's content, so a new one is
        // created and replaces the reference.
        if (toastView == null || toastView.getContext() != activity) {
            toastView = new ToastView(activity);
            toastViewRef = new WeakReference<>(toastView);
        }
        // The parent is null for a new view or one a timed hide took off the content.
        if (toastView.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(toastView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return toastView;
    }

    private static boolean isLightTheme(Activity activity) {
        // Anything but night mode "yes", including undefined, counts as the light theme.
        int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}
