/*
 * The calls must come in this order: adjustChildren before a measure pass, then shouldRemeasure
 * after it, measuring again when it returns true, then restoreOriginalParams after layout. Each
 * child's PercentLayoutInfo carries state between these calls: the snapshot of its own params and
 * the too-small flags. Only children whose params implement PercentLayoutParams and return a
 * non-null info are touched.
 */
package com.meituan.android.customerservice.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.customerservice.kit.R;

/**
 * Gives the children of a layout sizes and margins as fractions of the layout's size
 * (cs_widthPercent, cs_heightPercent, cs_marginLeftPercent...). Before each measure the children's
 * params are set from their fractions; after layout the original params come back. A child whose
 * content does not fit the size given wraps its content in a second measure.
 */
public class PercentLayoutHelper {

    /**
     * The layout whose children are walked; its padding is subtracted before any fraction is
     * applied.
     */
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * Children params that implement this carry their percent sizes.
     */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Sizes and margins as fractions (0.5 = half); negative means not given.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        /**
         * A copy of the child's own width, height and margins, taken on the first fill after a
         * restore. restore writes it back so the XML values survive every pass.
         */
        final ViewGroup.MarginLayoutParams preserved = new ViewGroup.MarginLayoutParams(0, 0);
        /**
         * Set by fillLayoutParams and cleared by restore. While it is set, later fills, such as
         * the one before a second measure, keep the first snapshot instead of saving values
         * already computed from percents.
         */
        boolean preservedSet;
        /**
         * Set by shouldRemeasure and consumed by restore, which then writes WRAP_CONTENT and
         * clears the flag.
         */
        boolean widthTooSmall;
        boolean heightTooSmall;

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            if (!preservedSet) {
                preserved.width = params.width;
                preserved.height = params.height;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    preserved.leftMargin = margins.leftMargin;
                    preserved.topMargin = margins.topMargin;
                    preserved.rightMargin = margins.rightMargin;
                    preserved.bottomMargin = margins.bottomMargin;
                }
                preservedSet = true;
            }
            if (widthPercent >= 0) {
                // Example: a widthHint of 1000 with widthPercent 0.3335 gives Math.round(333.5) =
                // 334.
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                // Left and right margins scale with the width hint, top and bottom with the height
                // hint, so a 0.1 top margin in a 1000x400 area is 40.
                if (leftMarginPercent >= 0) {
                    margins.leftMargin = Math.round(widthHint * leftMarginPercent);
                }
                if (topMarginPercent >= 0) {
                    margins.topMargin = Math.round(heightHint * topMarginPercent);
                }
                if (rightMarginPercent >= 0) {
                    margins.rightMargin = Math.round(widthHint * rightMarginPercent);
                }
                if (bottomMarginPercent >= 0) {
                    margins.bottomMargin = Math.round(heightHint * bottomMarginPercent);
                }
            }
        }

        void restore(ViewGroup.LayoutParams params) {
            // With no fill since the last restore there is no snapshot, and writing one back would
            // set zeros, so the params are left as they are.
            if (!preservedSet) {
                return;
            }
            // Both flags are cleared here so the next pass starts its too-small check afresh.
            params.width = widthTooSmall ? ViewGroup.LayoutParams.WRAP_CONTENT : preserved.width;
            params.height = heightTooSmall ? ViewGroup.LayoutParams.WRAP_CONTENT : preserved.height;
            widthTooSmall = false;
            heightTooSmall = false;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = preserved.leftMargin;
                margins.topMargin = preserved.topMargin;
                margins.rightMargin = preserved.rightMargin;
                margins.bottomMargin = preserved.bottomMargin;
            }
            // Cleared so the next adjustChildren takes a fresh snapshot and picks up any params
            // changed between passes.
            preservedSet = false;
        }
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used; the spec mode is ignored. Example: a 1080 spec with 24
        // padding on each side gives a 1032 hint.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            // A child without PercentLayoutParams, or whose info is null (as readLayoutInfo
            // returns when no percent attribute is set), keeps its params.
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, width, height);
                }
            }
        }
    }

    /**
     * After a measure: whether a child given a percent size measured too small for its content,
     * so that it wraps its content in a second measure.
     */
    public boolean shouldRemeasure() {
        boolean remeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            // Switches back to WRAP_CONTENT only when three things hold: the child has a percent
            // width, its own width was wrap_content, and its measure flagged
            // MEASURED_STATE_TOO_SMALL. A fixed or match_parent width keeps the percent size even
            // when too small.
            if (info.widthPercent >= 0 && (child.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0
                    && info.preserved.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                info.widthTooSmall = true;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A single changed child is enough for a true result, and the host then measures
                // again.
                remeasure = true;
            }
            if (info.heightPercent >= 0 && (child.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0
                    && info.preserved.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                info.heightTooSmall = true;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
        }
        return remeasure;
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restore(params);
                }
            }
        }
    }

    /**
     * The percent attributes of a child's XML; null when it gives none.
     */
    public static PercentLayoutInfo readLayoutInfo(Context context, AttributeSet attrs) {
        // Fractions are read with base 1 and pbase 1, so both "50%" and "50%p" give 0.5; an absent
        // attribute gives the -1 default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CSPercentLayout);
        PercentLayoutInfo info = new PercentLayoutInfo();
        boolean any = false;
        float[] values = new float[6];
        int[] indexes = {R.styleable.CSPercentLayout_cs_widthPercent, R.styleable.CSPercentLayout_cs_heightPercent,
                R.styleable.CSPercentLayout_cs_marginLeftPercent, R.styleable.CSPercentLayout_cs_marginTopPercent,
                R.styleable.CSPercentLayout_cs_marginRightPercent, R.styleable.CSPercentLayout_cs_marginBottomPercent};
        for (int i = 0; i < indexes.length; i++) {
            values[i] = array.getFraction(indexes[i], 1, 1, -1f);
            // A value of 0 counts as given, so "0%" alone still produces an info.
            any |= values[i] >= 0;
        }
        // The array is recycled before either return, the null one and the info one.
        array.recycle();
        if (!any) {
            return null;
        }
        info.widthPercent = values[0];
        info.heightPercent = values[1];
        info.leftMarginPercent = values[2];
        info.topMarginPercent = values[3];
        info.rightMarginPercent = values[4];
        info.bottomMarginPercent = values[5];
        return info;
    }

    /**
     * Reads layout_width and layout_height, which a child given percent sizes may leave out (0).
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array, int widthAttr, int heightAttr) {
        // Defaults to 0 instead of throwing when the attribute is absent. A percent value then
        // replaces the 0 in adjustChildren; a dimension without a percent stays 0.
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }
}
