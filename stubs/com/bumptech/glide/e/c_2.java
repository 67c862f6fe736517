package com.bumptech.glide.e;

/**
 * Image loader's load tag set on a view (outside code, seen under a shortened name): whether the
 * load into the view has completed.
 */
public class c_2 extends b_2 {

    private volatile boolean complete;

    public c_2(boolean complete) {
        this.complete = complete;
    }

    public boolean f() {
        return complete;
    }
}
