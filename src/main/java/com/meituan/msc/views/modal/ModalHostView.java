/*
 * Keeps the modal's children in a private FrameLayout that becomes the content of a full-screen
 * dialog, so adding or removing children changes the dialog rather than the page. The transparent
 * and animation props only mark the dialog stale. showOrUpdate, called after the props are
 * applied, builds a new dialog when that mark is set or none exists. dismiss tears the dialog down
 * and frees the container for the next one. Show and back-key events go out through the two
 * listeners.
 */
package com.meituan.msc.views.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meituan.msc.jse.bridge.ReactContext;

/**
 * The RN "Modal": its children live in a full-screen dialog over the page instead of in the page
 * itself. The dialog is shown once the props are applied, rebuilt when its look changes, and
 * dismissed when the view is dropped. The back key asks the page to close it.
 */
public class ModalHostView extends ViewGroup {

    public interface OnShowListener {
        void onShow(ModalHostView view);
    }

    public interface OnRequestCloseListener {
        void onRequestClose(ModalHostView view);
    }

    /**
     * Owns the children; this view's own child list stays empty, which is why layout here does
     * nothing.
     */
    private final FrameLayout hostView;
    private Dialog dialog;
    private boolean transparent;
    private String animationType;
    /**
     * Set only when a prop that shapes the window really changed; cleared when a new dialog is
     * built.
     */
    private boolean propertyRequiresNewDialog;
    private OnShowListener onShowListener;
    private OnRequestCloseListener onRequestCloseListener;

    public ModalHostView(Context context) {
        super(context);
        hostView = new FrameLayout(context);
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public void setOnRequestCloseListener(OnRequestCloseListener onRequestCloseListener) {
        this.onRequestCloseListener = onRequestCloseListener;
    }

    public void setTransparent(boolean transparent) {
        if (this.transparent != transparent) {
            this.transparent = transparent;
            propertyRequiresNewDialog = true;
        }
    }

    public void setAnimationType(String animationType) {
        // Null-safe compare: null to null is no change, while "fade" replacing null marks the
        // dialog stale.
        if (animationType == null ? this.animationType != null : !animationType.equals(this.animationType)) {
            this.animationType = animationType;
            propertyRequiresNewDialog = true;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void addView(View child, int index) {
        hostView.addView(child, index);
    }

    @Override
    public int getChildCount() {
        return hostView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return hostView.getChildAt(index);
    }

    @Override
    public void removeView(View child) {
        hostView.removeView(child);
    }

    @Override
    public void removeViewAt(int index) {
        // Looks the child up in the container, since the index refers to the container's children.
        hostView.removeView(getChildAt(index));
    }

    /**
     * Shows the dialog, or keeps the one shown when nothing that shapes it changed.
     */
    public void showOrUpdate() {
        if (dialog != null) {
            if (!propertyRequiresNewDialog) {
                return;
            }
            // The old dialog has to go first so the container can move into the new one.
            dismiss();
        }
        propertyRequiresNewDialog = false;
        Context context = getContext();
        // The dialog prefers the current activity as its context and falls back to the view's own
        // context when there is none.
        Activity activity = context instanceof ReactContext ? ((ReactContext) context).getCurrentActivity() : null;
        dialog = new Dialog(activity != null ? activity : context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so the container is detached before it becomes the
        // dialog's content.
        if (hostView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hostView.getParent()).removeView(hostView);
        }
        dialog.setContentView(hostView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (transparent) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Any other animation type, null included, leaves the window's default animations.
            if ("fade".equals(animationType)) {
                window.setWindowAnimations(android.R.style.Animation_Dialog);
            } else if ("slide".equals(animationType)) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (onShowListener != null) {
                    onShowListener.onShow(ModalHostView.this);
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Consuming the key-up keeps the dialog from closing itself on back; whether it
                // closes is left to the page.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (onRequestCloseListener != null) {
                        onRequestCloseListener.onRequestClose(ModalHostView.this);
                    }
                    return true;
                }
                return false;
            }
        });
        // A finishing activity gets no dialog shown; without an activity the dialog is shown on
        // the view's context.
        if (activity == null || !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // With no dialog there is nothing to do. Otherwise the dialog is dropped even when it is
        // not showing, and the container is freed for the next one.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            if (hostView.getParent() instanceof ViewGroup) {
                ((ViewGroup) hostView.getParent()).removeView(hostView);
            }
        }
    }
}
