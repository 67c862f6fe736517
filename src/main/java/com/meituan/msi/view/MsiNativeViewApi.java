package com.meituan.msi.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;


/**
 * Base of the APIs that put a native view over a page (cover views). One API call carries the
 * view's params as args and, as uiArgs (the view config), the page and view it is about, the
 * view's position (dp) and the operation: "insert" makes the view and lays it at its position,
 * "update" hands it new params and lays it again, "remove" takes it away.
 */
public abstract class MsiNativeViewApi<T extends View, S> implements IMsiApi {

    public static final String OPERATION_INSERT = "insert";
    public static final String OPERATION_UPDATE = "update";
    public static final String OPERATION_REMOVE = "remove";

    protected static final String VIEW_TAG = "msi_native_view_";

    /**
     * Makes the view of an "insert"; null when it cannot be made.
     */
    protected T createView(ApiContext context, JsonObject viewConfig, S params) {
        return createCoverView(context, viewConfig, params);
    }

    /**
     * Hands an "update"'s params to the view; returns whether the view took them.
     */
    @SuppressWarnings("unchecked")
    protected boolean updateView(ApiContext context, View view, int viewId, int parentId, JsonObject viewConfig, S params) {
        return updateCoverView(context, (T) view, viewId, parentId, viewConfig, params);
    }

    /**
     * The view of an "insert", for an API that makes its views under this name; none by default.
     */
    protected T createCoverView(ApiContext context, JsonObject viewConfig, S params) {
        return null;
    }

    /**
     * An "update" of a view, for an API that updates its views under this name; not taken by
     * default.
     */
    protected boolean updateCoverView(ApiContext context, T view, int viewId, int parentId, JsonObject viewConfig, S params) {
        return false;
    }

    /**
     * Lays the view at the position of the view config (dp, as the page's JS measures it).
     */
    protected void refreshView(ApiContext context, View view, int viewId, JsonObject viewConfig, S params) {
        JsonObject position = viewConfig.has("position") && viewConfig.get("position").isJsonObject()
                ? viewConfig.getAsJsonObject("position") : null;
        if (position == null) {
            return;
        }
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = dimension(position, "width", metrics);
        int height = dimension(position, "height", metrics);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = dimension(position, "left", metrics);
        layoutParams.topMargin = dimension(position, "top", metrics);
        view.setLayoutParams(layoutParams);
    }

    /**
     * The view the cover views of the call's page are laid in: here the content of the call's
     * activity; null when it has none.
     */
    protected ViewGroup getViewContainer(ApiContext context) {
        Activity activity = context.getActivity();
        return activity != null ? (ViewGroup) activity.findViewById(android.R.id.content) : null;
    }

    protected void handleOperation(ApiContext context, S params) {
        attachView(context, params);
    }

    /**
     * Runs the operation of the call's view config and answers the call. The views are found by
     * their id in the view container of their page.
     */
    protected void attachView(ApiContext context, S params) {
        JsonObject viewConfig = context.getViewConfig();
        String operation = string(viewConfig, "operation");
        String viewId = string(viewConfig, "viewId");
        ViewGroup container = getViewContainer(context);
        View view = container != null ? container.findViewWithTag(VIEW_TAG + viewId) : null;
        if (OPERATION_INSERT.equals(operation)) {
            View parentView = container != null ? container.findViewWithTag(VIEW_TAG + string(viewConfig, "parentId")) : null;
            ViewGroup parent = parentView instanceof ViewGroup ? (ViewGroup) parentView : container;
            T created = parent != null ? createView(context, viewConfig, params) : null;
            if (created == null) {
                context.onError(ApiContext.STATUS_FAIL, "view not created: " + viewId);
                return;
            }
            removeView(view);
            created.setTag(VIEW_TAG + viewId);
            refreshView(context, created, number(viewId), viewConfig, params);
            parent.addView(created);
            context.onSuccess(EmptyResponse.INSTANCE);
        } else if (OPERATION_UPDATE.equals(operation)) {
            if (view == null) {
                context.onError(ApiPortal.STATUS_NOT_FOUND, "no view " + viewId);
                return;
            }
            if (!updateView(context, view, number(viewId), number(string(viewConfig, "parentId")), viewConfig, params)) {
                context.onError(ApiContext.STATUS_FAIL, "view not updated: " + viewId);
                return;
            }
            refreshView(context, view, number(viewId), viewConfig, params);
            context.onSuccess(EmptyResponse.INSTANCE);
        } else if (OPERATION_REMOVE.equals(operation)) {
            if (view == null) {
                context.onError(ApiPortal.STATUS_NOT_FOUND, "no view " + viewId);
                return;
            }
            removeView(view);
            context.onSuccess(EmptyResponse.INSTANCE);
        } else {
            context.onError(ApiPortal.STATUS_BAD_PARAM, "unknown operation: " + operation);
        }
    }

    private static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static int dimension(JsonObject position, String key, DisplayMetrics metrics) {
        JsonElement value = position.get(key);
        return value != null && value.isJsonPrimitive() ? Math.round(value.getAsFloat() * metrics.density) : 0;
    }

    protected static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
