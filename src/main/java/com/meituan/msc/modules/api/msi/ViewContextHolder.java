package com.meituan.msc.modules.api.msi;

/**
 * A native view that sends its events to JS through the context of the call that made it.
 */
public interface ViewContextHolder {

    void setViewContext(NativeViewContext viewContext);

    NativeViewContext getViewContext();
}
