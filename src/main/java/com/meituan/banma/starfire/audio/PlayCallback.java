/*
 * Callback contract for prompt playback: onFail falls back to onComplete, so a subclass only has
 * to implement start and completion.
 */
package com.meituan.banma.starfire.audio;

public abstract class PlayCallback {

    /**
     * 播放成功时调用
     */
    public abstract void onStart(int id);

    /**
     * 播放结束时调用
     */
    public abstract void onComplete(int id);

    /**
     * 播放失败时调用
     */
    public void onFail(int id){
        onComplete(id);
    }

}
