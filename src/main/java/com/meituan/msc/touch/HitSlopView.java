package com.meituan.msc.touch;

import android.graphics.Rect;
import android.support.annotation.Nullable;

/**
 * A view whose touch area reaches past its bounds by the insets of its hit slop rect.
 */
public interface HitSlopView {
    @Nullable
    Rect getHitSlopRect();
}
