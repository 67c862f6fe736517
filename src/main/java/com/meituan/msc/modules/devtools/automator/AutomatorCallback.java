package com.meituan.msc.modules.devtools.automator;

import android.support.annotation.Nullable;

public interface AutomatorCallback {
    void onScriptLoaded(@Nullable String automatorScript);
}
