/*
 * Implements the s.c_2 callback, whose a() always answers false.
 */
package com.meituan.banma.starfire.knb;

import com.sankuai.meituan.android.knb.s;

public class DefaultKnbListener implements s.c_2 {
    @Override
    public boolean a() {
        return false;
    }
}
