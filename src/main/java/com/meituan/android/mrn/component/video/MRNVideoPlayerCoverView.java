/*
 * Adapts any given view to the player library's cover-view contract. getView hands back the
 * wrapped view, while the controller, progress and play-state callbacks are accepted and ignored.
 */
package com.meituan.android.mrn.component.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.callback.PlayerCoverView;
import com.meituan.android.mtplayer.video.callback.PlayerController;

public class MRNVideoPlayerCoverView extends FrameLayout implements PlayerCoverView {

    private View view;

    public MRNVideoPlayerCoverView(Context context, View coverView) {
        super(context);
        // The cover view is only stored, not added as a child of this layout, so the player gets
        // it solely through getView.
        view = coverView;
    }

    @Override
    public void setPlayerController(PlayerController controller) {

    }

    @Override
    public void onProgressUpdate(int position, int duration, int bufferedPercent) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public View getView() {
        return view;
    }
}
