/*
 * Registers the editor view type under the name "MSCEditor" and creates `MSCEditorView` instances
 * with a layout shadow node. Before the first view is built, it scans `MSCEditorView`'s public
 * methods for `@EditorProp` annotations. The resulting name-to-method map goes to every view,
 * which uses it to apply format attributes. The `@ReactProp` setters here forward the view-level
 * properties `readOnly`, `placeholder` and `sceneToken`.
 */
package com.meituan.msc.mmpviews.editor;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.editor.edit.EditorProp;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MSCEditorViewManager extends MPShellDelegateViewManager {

    @Override
    protected View createViewInstance(int pageId, @NonNull ViewContext reactContext, ViewProps props) {
        return createView(pageId, reactContext, props);
    }

    @NonNull
    @Override
    protected View createEmptyViewInstance(@NonNull ViewContext viewContext) {
        return createEmptyView(viewContext);
    }

    @Override
    public ShadowNode createShadowNodeInstance() {
        return createShadowNode();
    }

    @Override
    public Class<? extends MPLayoutShadowNode> getShadowNodeClass() {
        return MPLayoutShadowNode.class;
    }

    @NonNull
    @Override
    public String getName() {
        return "MSCEditor";
    }

    public MPLayoutShadowNode createShadowNode() {
        return new MPLayoutShadowNode();
    }

    protected MSCEditorView createView(int pageId, @NonNull ViewContext reactContext, ViewProps props) {
        // The map is filled lazily on the first creation and then reused for later views. Each
        // view receives the same map instance.
        if (propMethods.isEmpty()) {
            loadEditorMethods();
        }
        return new MSCEditorView(pageId, reactContext, propMethods);
    }

    /**
     * Keyed by the annotation's name, such as "fontSize". Each value is the setter that
     * `applyFormat` invokes.
     */
    private final Map<String, Method> propMethods = new HashMap<>();

    private void loadEditorMethods() {
        // `getMethods` returns public methods, including inherited ones. If two methods share an
        // annotation name, the one seen last wins.
        for (Method method : MSCEditorView.class.getMethods()) {
            EditorProp ann = method.getAnnotation(EditorProp.class);
            if (ann != null) {
                propMethods.put(ann.name(), method);
            }
        }
    }

    /**
     * Disable this editor
     */
    @ReactProp(name = "readOnly")
    public void setReadOnly(MSCEditorView view, Dynamic readOnly) {
        // Any truthy value enables read-only mode on the view.
        view.setReadOnly(DynamicValueConverter.isTruthy(readOnly));
    }

    /**
     * Hint text when in empty status.
     */
    @ReactProp(name = "placeholder")
    public void setPlaceholder(MSCEditorView view, Dynamic placeholder) {
        view.setPlaceholder(DynamicValueConverter.dynamicToString(placeholder));
    }

    @ReactProp(name = "sceneToken")
    public void setSceneToken(MSCEditorView view, Dynamic token) {
        view.setSceneToken(DynamicValueConverter.dynamicToString(token));
    }

    @NonNull
    protected MSCEditorView createEmptyView(@NonNull ViewContext viewContext) {
        return null;
    }
}
