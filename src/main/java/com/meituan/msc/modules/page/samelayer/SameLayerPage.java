/*
 * Contract for a page drawn inside a same-layer widget: it is sized, positioned, given a Surface,
 * pointed at a path, shown or hidden, fed touch events and released.
 */
package com.meituan.msc.modules.page.samelayer;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;

import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

public interface SameLayerPage extends PageKey, SameLayerWidget {

    void setSize(int width, int height);

    void setBounds(Rect rect);

    void setSurface(Surface s);

    void setPath(String url);

    void setVisible(boolean isShown);

    void releaseSurface(Surface surface);

    void release();

    void onTouchEvent(MotionEvent event);
}
