/*
 * Keeps a map marker's display state and reports edits to the map. State comes from MarkerOptions
 * at construction or through setOptions, and can also be changed by the individual setters. Most
 * visual setters store a value and then call the inherited changed(). Title, snippet and offset
 * changes instead go through refreshInfoWindow, which re-shows the info window only if the map
 * says it is open. A list of two or more icons drives a FrameAnimator, and an Animation set here
 * becomes an Animator only when startAnimation runs. remove(), setVisible(false) and disabling the
 * info window all hide the window through the map.
 */
package com.sankuai.meituan.mapsdk.core;

import android.animation.Animator;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.api.model.animation.Animation;
import com.sankuai.meituan.mapsdk.api.model.animation.AnimationFactory;
import com.sankuai.meituan.mapsdk.api.model.animation.FrameAnimator;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker of a map: an icon at a position with its anchor, rotation, scale and alpha, an optional
 * name drawn by the icon, and an info window with its title and snippet. Without an icon it shows
 * the default marker; several icons play in turn, one every period.
 */
class MapMarker extends MapOverlay implements AnimatedOverlay {

    /**
     * The options most recently applied, handed back unchanged by getOptions.
     */
    private MarkerOptions options;
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Null unless setIcons received a non-empty list; it holds a private copy, so later edits to
     * the caller's list have no effect here.
     */
    private List<BitmapDescriptor> icons;
    /**
     * Non-null only after setIcons got more than one icon; any earlier instance is cancelled
     * before a new one is made.
     */
    private FrameAnimator frameAnimator;
    private float alpha;
    private float anchorU;
    private float anchorV;
    private float rotateAngle;
    private float rotatePivotX = 0.5f;
    private float rotatePivotY = 0.5f;
    private float scale = 1f;
    private String title;
    private String snippet;
    private String name;
    /**
     * ARGB opaque black.
     */
    private int nameColor = 0xff000000;
    private float nameSize = 12f;
    private boolean nameAroundIcon;
    private int period;
    private boolean allowOverlap;
    private boolean clickable;
    private boolean draggable;
    private boolean flat;
    private boolean ignorePlacement;
    private boolean infoWindowEnable;
    private boolean infoWindowAlwaysShow;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private boolean useSharedLayer;
    private Animation animation;
    /**
     * Built from animation by startAnimation; cancelled when replaced or when the marker is
     * removed.
     */
    private Animator animator;

    MapMarker(MapImpl map, MarkerOptions options) {
        // The id, z-index and visibility go to the superclass here, so applyOptions leaves them
        // alone and setOptions sets them itself.
        super(map, "marker", options.getID(), options.getZIndex(), options.isVisible());
        applyOptions(options);
    }

    /**
     * Copies only the fields that options carry; name, its color, size and placement, scale,
     * rotate pivot and info window offsets keep their current values.
     */
    private void applyOptions(MarkerOptions options) {
        this.options = options;
        this.position = options.getPosition();
        this.alpha = options.getAlpha();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.rotateAngle = options.getRotateAngle();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.period = options.getPeriod();
        this.allowOverlap = options.isAllowOverlap();
        this.clickable = options.isClickable();
        this.draggable = options.isDraggable();
        this.flat = options.isFlat();
        this.ignorePlacement = options.isIgnorePlacement();
        this.infoWindowEnable = options.isInfoWindowEnable();
        this.infoWindowAlwaysShow = options.isInfoWindowAlwaysShow();
        this.useSharedLayer = options.isUseSharedLayer();
        // The frame cycle is used only for two or more icons. A one-icon list is ignored, so
        // icons=[a] with getIcon() null shows the default marker, not a.
        if (options.getIcons() != null && options.getIcons().size() > 1) {
            setIcons(options.getIcons());
        } else {
            // Clearing first cancels any frame animator left over from earlier options before the
            // single icon is set.
            setIcons(null);
            setIcon(options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker());
        }
    }

    @Override
    public void setOptions(MarkerOptions markerOptions) {
        if (markerOptions == null) {
            return;
        }
        applyOptions(markerOptions);
        // Needed here because applyOptions skips z-index and visibility, which the constructor
        // passes to the superclass.
        setZIndex(markerOptions.getZIndex());
        setVisible(markerOptions.isVisible());
        // Lets an open info window pick up the new title, snippet or position.
        refreshInfoWindow();
    }

    @Override
    public Object getOptions() {
        return options;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        // A null position is ignored and the old one is kept.
        if (position == null) {
            return;
        }
        this.position = position;
        changed();
        // Runs after the position update so an open info window follows the marker.
        refreshInfoWindow();
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        // Converts the screen point through the map's projection and then goes through
        // setPosition, so a null result leaves the marker in place.
        setPosition(map.getProjection().fromScreenLocation(new PointF(x, y)));
    }

    @Override
    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        // Accepts null as given; only applyOptions substitutes the default marker.
        this.icon = icon;
        changed();
    }

    @Override
    public void setIcons(List<BitmapDescriptor> iconList) {
        // The old animator is cancelled first so two cycles never run over the same marker.
        if (frameAnimator != null) {
            frameAnimator.cancel();
            frameAnimator = null;
        }
        // For a null or empty list the icon list is cleared but the current icon stays as it is.
        if (iconList == null || iconList.isEmpty()) {
            icons = null;
            return;
        }
        icons = new ArrayList<>(iconList);
        // The first frame is shown at once, before any animation runs.
        setIcon(icons.get(0));
        // A one-element list just sets that icon and creates no animator.
        if (icons.size() > 1) {
            frameAnimator = new FrameAnimator(this, icons);
            frameAnimator.start();
        }
    }

    @Override
    public int getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(int period) {
        this.period = period;
        // Rebuilds the frame animator from the current list, restarting the cycle at the first
        // icon; setIcons copies the list before use, so passing the field itself is fine.
        if (icons != null && icons.size() > 1) {
            setIcons(icons);
        }
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    @Override
    public float getAnchorU() {
        return anchorU;
    }

    @Override
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        changed();
    }

    @Override
    public float getRotateAngle() {
        return rotateAngle;
    }

    @Override
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        changed();
    }

    @Override
    public void setRotatePivot(float pivotX, float pivotY) {
        this.rotatePivotX = pivotX;
        this.rotatePivotY = pivotY;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        changed();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        refreshInfoWindow();
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public void setSnippet(String newSnippet) {
        this.snippet = newSnippet;
        refreshInfoWindow();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
        changed();
    }

    @Override
    public int getNameColor() {
        return nameColor;
    }

    @Override
    public void setNameColor(int color) {
        this.nameColor = color;
        changed();
    }

    @Override
    public float getNameSize() {
        return nameSize;
    }

    @Override
    public void setNameSize(float nameSize) {
        this.nameSize = nameSize;
        changed();
    }

    @Override
    public boolean isNameAroundIcon() {
        return nameAroundIcon;
    }

    @Override
    public void setNameAroundIcon(boolean position) {
        this.nameAroundIcon = position;
        changed();
    }

    @Override
    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    @Override
    public void setAllowOverlap(boolean overlap) {
        this.allowOverlap = overlap;
        changed();
    }

    @Override
    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }

    @Override
    public void setIgnorePlacement(boolean ignore) {
        this.ignorePlacement = ignore;
        changed();
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean isFlat() {
        return flat;
    }

    @Override
    public void setFlat(boolean flat) {
        this.flat = flat;
        changed();
    }

    @Override
    public boolean isUseSharedLayer() {
        return useSharedLayer;
    }

    @Override
    public void setUseSharedLayer(boolean useSharedLayer) {
        this.useSharedLayer = useSharedLayer;
    }

    @Override
    public void setToTop() {
        // Places the marker one above the highest z-index the map reports.
        setZIndex(map.topZIndex() + 1);
    }

    @Override
    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    @Override
    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        // Disabling hides an open window at once; enabling does not open one.
        if (!enable) {
            map.hideInfoWindow(this);
        }
    }

    @Override
    public boolean isInfoWindowAlwaysShow() {
        return infoWindowAlwaysShow;
    }

    @Override
    public void setInfoWindowAlwaysShow(boolean infoWindowAlwaysShow) {
        this.infoWindowAlwaysShow = infoWindowAlwaysShow;
        // Turning this on asks for the window right away, still subject to the checks in
        // setInfoWindowVisible; turning it off leaves the window as it is.
        if (infoWindowAlwaysShow) {
            setInfoWindowVisible(true);
        }
    }

    @Override
    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    @Override
    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    @Override
    public void setInfoWindowOffset(int offsetX, int offsetY) {
        this.infoWindowOffsetX = offsetX;
        this.infoWindowOffsetY = offsetY;
        refreshInfoWindow();
    }

    @Override
    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    @Override
    public void setInfoWindowVisible(boolean visible) {
        // A show request needs the window enabled, the marker visible and not removed, otherwise
        // it does nothing. A hide request always goes to the map.
        if (visible && infoWindowEnable && isVisible() && !isRemoved()) {
            map.showInfoWindow(this);
        } else if (!visible) {
            map.hideInfoWindow(this);
        }
    }

    @Override
    public void refreshInfoWindow() {
        // Only re-shows a window that is already open, so a refresh never opens a closed one.
        if (isInfoWindowShown()) {
            map.showInfoWindow(this);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding the marker also closes its window; becoming visible does not reopen it here,
        // which is left to show().
        if (!visible) {
            map.hideInfoWindow(this);
        }
    }

    @Override
    public void remove() {
        // Both kinds of animation are stopped before the window is hidden and the superclass
        // removes the overlay.
        if (frameAnimator != null) {
            frameAnimator.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
        map.hideInfoWindow(this);
        super.remove();
    }

    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    @Override
    public boolean startAnimation() {
        // Returns false when no animation was set or the marker was already removed.
        if (animation == null || isRemoved()) {
            return false;
        }
        // Any running animator is cancelled before it is replaced.
        if (animator != null) {
            animator.cancel();
        }
        animator = AnimationFactory.getAnimation(this, animation);
        // Returns false if the factory builds no animator for this animation.
        if (animator == null) {
            return false;
        }
        animator.start();
        return true;
    }

    @Override
    void show() {
        // The superclass runs first, since setInfoWindowVisible checks isVisible() before it opens
        // an always-shown window.
        super.show();
        if (infoWindowAlwaysShow) {
            setInfoWindowVisible(true);
        }
    }
}
