/*
 * Receives buffering progress as a percent together with a total.
 */
package com.meituan.banma.starfire.library.videoplayer;

public interface PlayerBufferListener {

    void onBufferProgress(int percent, int total);

}
