/*
 * Callback interface that receives a position and a duration as ints.
 */
package com.meituan.banma.starfire.library.videoplayer;

public interface ProgressListener {
    void onProgressChanged(int position, int duration);
}
