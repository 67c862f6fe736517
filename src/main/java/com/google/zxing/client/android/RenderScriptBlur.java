/*
 * Blurs an 8-bit single-channel image in place with the RenderScript intrinsic blur at radius 1,
 * reusing its input and output allocations while width and height stay the same. release destroys
 * all resources, after which blur returns null. Both methods synchronise on the instance, so a
 * release cannot run during a blur.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class RenderScriptBlur {

    private RenderScript renderScript;

    private ScriptIntrinsicBlur blurScript;

    private Allocation inputAllocation, outputAllocation;

    private int allocWidth, allocHeight;

    private boolean available = true;

    public RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8(renderScript));
    }

    /**
     * The blurred image overwrites data and the same array is returned; data must hold
     * width×height bytes to match the allocation.
     */
    public synchronized byte[] blur(byte[] data, int width, int height) {
        if (!available) {
            return null;
        }
        ensureAllocations(width, height);
        blurScript.setRadius(1.0f);
        inputAllocation.copyFrom(data);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(data);
        return data;
    }

    private void ensureAllocations(int width, int height) {
        // Allocations are rebuilt only on first use or when the size changes.
        if (inputAllocation == null
                || outputAllocation == null
                || width != allocWidth
                || height != allocHeight) {
            // The old allocations are destroyed before new ones are made, so a size change does
            // not keep two pairs alive.
            releaseAllocations();
            Type type = new Type.Builder(renderScript, Element.U8(renderScript))
                    .setX(width)
                    .setY(height)
                    .create();
            inputAllocation = Allocation.createTyped(renderScript, type);
            outputAllocation = Allocation.createTyped(renderScript, type);
            allocWidth = width;
            allocHeight = height;
        }
    }

    private void releaseAllocations() {
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
    }

    public synchronized void release() {
        // A second call returns at once, so nothing is destroyed twice.
        if (!available) {
            return;
        }

        available = false;
        releaseAllocations();
        blurScript.destroy();
        renderScript.destroy();
    }

}
