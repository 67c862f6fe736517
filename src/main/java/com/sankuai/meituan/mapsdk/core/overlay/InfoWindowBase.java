/*
 * Builds the Android view for a marker's info window and holds it in a FrameLayout wrapper created
 * from the map view's context. updateContent picks the content in this order: the adapter's
 * getInfoWindow view, the adapter's getInfoContents view wrapped in a box layout, or a default
 * layout with title and snippet fields. attachView then fills in the default layout's text,
 * measures the content at its natural size and puts it into the wrapper. Subclasses decide where
 * the wrapper goes on the map view. A touch listener records where the finger went down, and the
 * click listener reports that point with the wrapper's size and then clears it.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

import java.lang.ref.WeakReference;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;

/**
 * infowindow的渲染层基类
 */
public abstract class InfoWindowBase implements FileWalker {

    protected final InfoWindowManager delegate;
    protected final Overlay2 marker;
    /**
     * Held weakly so the info window does not keep the map view alive; subclasses add the
     * container to this view.
     */
    protected WeakReference<ViewGroup> containerRef;
    /**
     * Wrapper that the content view goes into; it is the view that is actually placed on the map
     * and receives clicks.
     */
    protected FrameLayout container;
    protected View infoWindowView;
    protected boolean shown;
    /**
     * Becomes true only when the default layout is inflated, and is reset to false only when an
     * adapter is present; it decides whether title and snippet are bound.
     */
    protected boolean usingDefaultContent;
    /**
     * Pixel position of the last ACTION_DOWN inside the container; the click handler reads it and
     * resets both to 0.
     */
    private int clickX, clickY;

    /**
     * The map view must exist at construction time, because its context is read right away to
     * build the container.
     */
    InfoWindowBase(Overlay2 marker, InfoWindowManager delegate) {
        this.marker = marker;
        this.delegate = delegate;
        containerRef = new WeakReference<>(delegate.getMap().getMapView());
        container = new FrameLayout(containerRef.get().getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void attachView() {
        // updateContent must run first because it sets infoWindowView and usingDefaultContent,
        // which the binding step reads.
        updateContent();
        bindTitleAndSnippet();

        if (container != null && infoWindowView != null) {

            // An UNSPECIFIED spec with size 0 lets the view report its natural size; content
            // measuring 200x80 px gets 200x80 layout params.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            // 按内容测量大小
            infoWindowView.measure(widthMeasureSpec, heightMeasureSpec);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(infoWindowView.getMeasuredWidth(),
                    infoWindowView.getMeasuredHeight());

            // A View can have only one parent, and addView throws if it is still attached
            // elsewhere, for example after an earlier attach.
            if (infoWindowView.getParent() != null) {
                ((ViewGroup) infoWindowView.getParent()).removeView(infoWindowView);
            }
            container.addView(infoWindowView, layoutParams);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void updateContent() {
        MTMap.InfoWindowAdapter adapter = delegate.getInfoWindowAdapter();
        // Without an adapter, a previously built infoWindowView is kept, and a new one is built
        // only when it is null.
        if (adapter != null) {
            usingDefaultContent = false;
            // Get info window
            View infoWindow = adapter.getInfoWindow(new Marker(marker));
            // Get info contents if no info window
            if (infoWindow == null) {
                View infoContents = adapter.getInfoContents(new Marker(marker));
                if (infoContents != null && containerRef.get().getContext() != null) {
                    // The box layout frames the adapter's contents; the cast is needed so the
                    // contents can be added as a child.
                    infoWindow = (ViewGroup) LayoutInflater.from(containerRef.get().getContext()).inflate(
                            R.layout.mtmapsdk_info_window_box, null);
                    if (infoContents.getParent() != null) {
                        ((ViewGroup) infoContents.getParent()).removeView(infoContents);
                    }
                    ((ViewGroup) infoWindow).addView(infoContents);
                }

            }
            // The old content and the container are detached before the swap; infoWindow may still
            // be null here, which leads to the default layout below.
            if (infoWindowView != null && container != null && containerRef.get() != null) {
                container.removeView(infoWindowView);
                containerRef.get().removeView(container);
            }
            this.infoWindowView = infoWindow;
        }

        // Use default if there is no info window
        if (infoWindowView == null) {
            infoWindowView = inflateDefaultContent();
        }

        // Remove if using default
        if (usingDefaultContent) {
            // Because the flag stays true once set, the container is detached from the map view on
            // every refresh that uses default content.
            containerRef.get().removeView(container);
        }

        // Listeners are installed only if a click listener exists now; the handler reads the
        // listener again, so clearing it later stops the callbacks.
        if (container != null && delegate.getOnInfoWindowClickListener() != null) {
            container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MTMap.OnInfoWindowClickListener clickListener = delegate.getOnInfoWindowClickListener();
                    if (clickListener != null) {
                        clickListener.onInfoWindowClick(new Marker(marker));
                        clickListener.onInfoWindowClickLocation(v.getWidth(), v.getHeight(), clickX, clickY);
                        // Clearing the point means a click with no recorded down event reports 0,0
                        // rather than an old position.
                        clickX = clickY = 0;
                    }
                }
            });
            container.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            clickX = (int) event.getX();
                            clickY = (int) event.getY();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the normal click handling
                    // still runs and onClick fires.
                    return false;
                }
            });
        }
    }

    /**
     * Returns null when the map view is gone or the container is null; the layout is inflated
     * against the container only for its layout params and is not attached.
     */
    private View inflateDefaultContent() {
        if (containerRef.get() != null && container != null) {
            usingDefaultContent = true;
            return LayoutInflater.from(containerRef.get().getContext())
                    .inflate(R.layout.mtmapsdk_infowindow_content, container, false);
        }
        return null;

    }

    /**
     * Only touches the default layout; views supplied by an adapter are left as they are.
     */
    private void bindTitleAndSnippet() {
        if (usingDefaultContent && infoWindowView != null) {
            TextView title = (TextView) infoWindowView.findViewById(R.id.infowindow_title);
            TextView snippet = (TextView) infoWindowView.findViewById(R.id.infowindow_description);

            String titleText = marker.getTitle();
            String snippetText = marker.getSnippet();

            // If both texts are empty, for example a marker with no title and no snippet, the
            // whole window is hidden.
            if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(snippetText)) {
                infoWindowView.setVisibility(View.GONE);
                return;
            }
            infoWindowView.setVisibility(View.VISIBLE);
            // Each field is shown or hidden on its own, so a window can show just a title or just
            // a snippet.
            if (title != null) {
                if (!TextUtils.isEmpty(titleText)) {
                    title.setText(marker.getTitle());
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                }
            }

            if (snippet != null) {

                if (!TextUtils.isEmpty(snippetText)) {
                    snippet.setText(marker.getSnippet());
                    snippet.setVisibility(View.VISIBLE);
                } else {
                    snippet.setVisibility(View.GONE);
                }
            }
        }
    }
}
