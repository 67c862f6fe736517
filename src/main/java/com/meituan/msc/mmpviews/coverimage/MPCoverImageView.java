/*
 * Rounded image view that also carries a marker id through CoverMarker, so
 * MPCoverViewGroup.findCalloutSubviewByMarkerId can locate it among callout subviews.
 */
package com.meituan.msc.mmpviews.coverimage;

import android.content.Context;

import com.meituan.msc.mmpviews.coverview.CoverMarker;
import com.meituan.msc.mmpviews.image.MPRoundImageView;

public class MPCoverImageView extends MPRoundImageView implements CoverMarker {
    private String markerId;

    public MPCoverImageView(Context context) {
        super(context);
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    @Override
    public String getMarkerId() {
        return this.markerId;
    }
}
