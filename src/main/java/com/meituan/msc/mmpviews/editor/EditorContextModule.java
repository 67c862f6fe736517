/*
 * Exposes editor commands to script as bridge methods: replacing, inserting and reading content,
 * and blurring. Each method reads `nativeTag` from `params` and queues a `UIBlock` on the UI
 * manager. The view lookup and the `IEditor` call run only when that block executes, not on the
 * calling thread. Each block resolves the tag, checks that the view is an `IEditor`, calls it and
 * then invokes either `successCallback` or `failCallback`. Status replies share one shape built by
 * `buildResult`, while `getContents` replies with the editor's own JSON.
 */
package com.meituan.msc.mmpviews.editor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.editor.edit.IEditor;
import com.meituan.msc.modules.manager.Callback2;
import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIBlock;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(name = "EditorContextModule")
public class EditorContextModule extends ModuleBase {

    /**
     * Used only to reach the UI manager, which runs every queued block.
     */
    final ReactContext context;

    public EditorContextModule(ReactContext reactContext) {
        this.context = reactContext;
    }

    @MSCMethod
    public void setContents(final JSONObject params, final Callback2 failCallback, final Callback2 successCallback) {
        int pageId = params.optInt("pageId");
        // `optInt` yields 0 when the key is absent, so a missing tag resolves the view registered
        // under tag 0 rather than failing early.
        final int nativeTag = params.optInt("nativeTag");//View ID

        // Deferring through a UI block means the command sees the view hierarchy as it is when
        // queued UI work is applied. The command only reaches the editor after earlier queued view
        // operations have run.
        this.context.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(final NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(nativeTag);
                if (view instanceof IEditor) {
                    String deltaString = null;
                    if (params.has("delta")) {
                        // `delta` may arrive either as a string or as a JSON object. `toString()`
                        // on a `JSONObject` produces its JSON text, so the editor always receives
                        // a string.
                        deltaString = params.opt("delta").toString();
                    }

                    if (deltaString != null) {
                        IEditor editor = (IEditor) view;
                        editor.setContents(deltaString);
                        successCallback.invoke(okResult());
                    } else {
                        // An absent `delta` key fails without touching the editor's content.
                        failCallback.invoke(failResult());
                    }
                } else {
                    failCallback.invoke(failResult());
                }

            }

        });

    }

    @MSCMethod
    public void insertText(final JSONObject params, final Callback2 failCallback, final Callback2 successCallback) {
        final int nativeTag = params.optInt("nativeTag");//View ID

        this.context.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(final NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(nativeTag);
                if (view instanceof IEditor) {
                    String text = null;
                    if (params.has("text")) {
                        // The presence check decides the outcome. An empty string is still
                        // inserted and reported as ok, while an absent key fails.
                        text = params.optString("text");
                    }
                    if (text != null) {
                        ((IEditor) view).insertText(text);
                        successCallback.invoke(okResult());
                    } else {
                        failCallback.invoke(failResult());
                    }
                } else {
                    failCallback.invoke(failResult());
                }
            }
        });
    }

    @MSCMethod
    public void insertImage(final JSONObject params, final Callback2 failCallback, final Callback2 successCallback) {
        final int nativeTag = params.optInt("nativeTag");//View ID

        this.context.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(final NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(nativeTag);
                if (view instanceof IEditor) {
                    ((IEditor) view).insertImage(params);
                    successCallback.invoke(okResult());
                } else {
                    failCallback.invoke(failResult());
                }
            }
        });
    }

    @MSCMethod
    public void getContents(final JSONObject params, final Callback2 failCallback, final Callback2 successCallback) {
        final int nativeTag = params.optInt("nativeTag");//View ID

        this.context.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(final NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(nativeTag);
                if (view instanceof IEditor) {
                    IEditor editor = (IEditor) view;
                    JSONObject contents = editor.getContents();
                    // A null result becomes an empty object, so success always delivers an object.
                    // Unlike the other commands, this payload carries no `errMsg`.
                    if (contents == null) {
                        contents = new JSONObject();
                    }
                    successCallback.invoke(contents);
                } else {
                    failCallback.invoke(failResult());
                }
            }
        });
    }

    @MSCMethod
    public void blur(final JSONObject params, final Callback2 failCallback, final Callback2 successCallback) {
        final int nativeTag = params.optInt("nativeTag");//View ID

        this.context.getUIManagerModule().addUIBlock(new UIBlock() {
            @Override
            public void execute(final NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view = nativeViewHierarchyManager.resolveView(nativeTag);
                if (view instanceof IEditor) {
                    // Focus is cleared before the keyboard is hidden. The editor's window token
                    // selects which window's soft input to hide, and flags 0 requests no special
                    // hide behaviour.
                    view.clearFocus();
                    InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    successCallback.invoke(okResult());
                } else {
                    failCallback.invoke(failResult());
                }
            }
        });
    }


    private JSONObject okResult() {
        return buildResult("ok");
    }

    private JSONObject failResult() {
        return buildResult("fail");
    }

    /**
     * Produces `{"errMsg":"ok"}` or `{"errMsg":"fail"}`, the status payload every command except
     * `getContents` sends back.
     */
    private JSONObject buildResult(String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("errMsg", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
