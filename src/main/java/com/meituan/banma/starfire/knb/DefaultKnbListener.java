package com.meituan.banma.starfire.knb;

import com.sankuai.meituan.android.knb.t;

public class DefaultKnbListener implements t.c {
    @Override
    public boolean a() {
        return false;
    }
}
