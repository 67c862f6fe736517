package com.meituan.msc.uimanager;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.ReactApplicationContext;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The base of every view manager a page's components are registered with (the element type of
 * {@code ViewManagerPackage.getViewManagers()}): it names the component, creates its native view and
 * shadow node, and applies the component's {@code @ReactProp} setters.
 */
public abstract class ViewManager {

    /**
     * The component name the page uses for this kind of view.
     */
    public abstract String getName();

    /**
     * Creates the view for tag and applies its initial props.
     */
    public View createViewWithProps(int tag, ViewContext viewContext, @Nullable ViewProps props) {
        View view = createViewWithTag(tag, viewContext, props);
        if (view != null) {
            view.setId(tag);
            if (props != null) {
                updateProperties(view, props);
            }
        }
        return view;
    }

    protected View createViewWithTag(int tag, ViewContext viewContext, @Nullable ViewProps props) {
        return createViewInstance(tag, viewContext, props);
    }

    protected View createViewInstance(int tag, ViewContext viewContext, @Nullable ViewProps props) {
        return createViewInstance(viewContext);
    }

    protected View createViewInstance(ViewContext viewContext) {
        return createView(viewContext);
    }

    protected View createView(ViewContext viewContext) {
        return createEmptyViewInstance(viewContext);
    }

    protected View createEmptyViewInstance(ViewContext viewContext) {
        return null;
    }

    /**
     * The shadow node the UI implementation lays this component out with.
     */
    public ShadowNode createShadowNode(int tag, ReactApplicationContext reactContext) {
        return createShadowNodeInstance(tag, reactContext);
    }

    public ShadowNode createShadowNodeInstance(int rootTag, ReactApplicationContext reactContext) {
        return createShadowNodeInstance();
    }

    public ShadowNode createShadowNodeInstance() {
        return createShadowNode();
    }

    public ShadowNode createShadowNode() {
        return new ShadowNode();
    }

    public Class<? extends ShadowNode> getShadowNodeClass() {
        return ShadowNode.class;
    }

    public void updateProperties(View view, ViewProps props) {
        PropsApplier.apply(this, view, props);
        onAfterUpdateTransaction(view);
    }

    /**
     * A prop update of a view the page already shows.
     */
    public void updateChildView(int tag, View view, ViewProps viewProps) {
        updateProperties(view, viewProps);
    }

    protected void onAfterUpdateTransaction(View view) {
        onAfterUpdate(view);
        updateView(view);
    }

    protected void onAfterUpdate(View view) {
    }

    protected void updateView(View view) {
    }

    public void onDropViewInstance(View view) {
    }

    /**
     * Hands extra data (computed on the layout side, e.g. text layout) to the view.
     */
    public void updateViewExtraData(View view, Object extraData) {
    }

    // ---- children, for components that hold other components ----

    public void addView(ViewGroup parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(ViewGroup parent) {
        return parent.getChildCount();
    }

    public View getChildAt(ViewGroup parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(ViewGroup parent, int index) {
        parent.removeViewAt(index);
    }

    public void removeAllViews(ViewGroup parent) {
        for (int i = getChildCount(parent) - 1; i >= 0; i--) {
            removeViewAt(parent, i);
        }
    }

    @Nullable
    public Map getEventConstants() {
        return null;
    }
}
