/*
 * Abstract page renderer that adds progress, initialized and pending fields and a visibility flag
 * to BaseRenderer. It leaves binding a web view with an error callback, loading and listing paths,
 * engine exception listeners and the ready, rendered and destroyed queries to subclasses.
 */
package com.meituan.msc.modules.page.render;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.engine.ExceptionValueCallback;
import com.meituan.msc.modules.page.render.webview.ErrorCallback;

import java.util.List;
import java.util.Set;

public abstract class PageRenderer extends BaseRenderer {
    protected int progress = 0;
    protected boolean initialized;
    protected boolean pending;

    public boolean getInitialized() {
        return initialized;
    }

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads. A page starts
     * out visible.
     */
    private volatile boolean visible = true;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract PageRenderer bindWebView(ErrorCallback callback);

    public abstract void loadPath(String path);

    public abstract void setPaths(@Nullable List<String> paths);

    @NonNull
    public abstract Set<String> getPaths();

    @NonNull
    public abstract Set<String> getRequiredPaths();

    public abstract void addEngineListener(@Nullable ExceptionValueCallback callback);

    public abstract void removeEngineListener(@Nullable ExceptionValueCallback callback);

    public abstract boolean isReady();

    public abstract boolean isRendered();

    public abstract boolean isDestroyed();
}
