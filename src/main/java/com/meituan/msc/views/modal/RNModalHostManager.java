/*
 * Creates ModalHostViews whose show and back-key callbacks become ModalEvents on the UI manager's
 * event dispatcher. It passes the transparent and animationType props to the view, shows or
 * rebuilds the dialog after each batch of props, and dismisses it when the view is dropped.
 */
package com.meituan.msc.views.modal;

import android.view.View;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.UIManagerModule;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The RN "Modal" component: shows its children in a dialog once its props are set, and tells the
 * page when the dialog shows and when the back key asks to close it.
 */
public class RNModalHostManager extends ViewManager {
    public static final String REACT_CLASS = "RCTModalHostView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        ModalHostView view = new ModalHostView(viewContext);
        view.setOnShowListener(new ModalHostView.OnShowListener() {
            @Override
            public void onShow(ModalHostView modal) {
                dispatch(modal, "topShow");
            }
        });
        view.setOnRequestCloseListener(new ModalHostView.OnRequestCloseListener() {
            @Override
            public void onRequestClose(ModalHostView modal) {
                dispatch(modal, "topRequestClose");
            }
        });
        return view;
    }

    private static void dispatch(ModalHostView view, String eventName) {
        // Events go out only when the view's context is a ReactContext with a UI manager;
        // otherwise they are dropped. The view's id serves as the event's view tag.
        UIManagerModule uiManager = view.getContext() instanceof ReactContext
                ? ((ReactContext) view.getContext()).getUIManagerModule() : null;
        if (uiManager != null) {
            uiManager.getEventDispatcher().dispatchEvent(new ModalEvent(view.getId(), eventName));
        }
    }

    @ReactProp(name = "transparent")
    public void setTransparent(ModalHostView view, boolean transparent) {
        view.setTransparent(transparent);
    }

    @ReactProp(name = "animationType")
    public void setAnimationType(ModalHostView view, String animationType) {
        view.setAnimationType(animationType);
    }

    /**
     * Runs after all props of an update, so changing transparent and animationType together
     * rebuilds the dialog once.
     */
    @Override
    protected void onAfterUpdate(View view) {
        ((ModalHostView) view).showOrUpdate();
    }

    /**
     * Dismissing here keeps the dialog from staying on screen after its view is gone.
     */
    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
        ((ModalHostView) view).dismiss();
    }
}
