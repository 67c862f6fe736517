package com.sankuai.waimai.router.d;

import android.support.annotation.NonNull;

/**
 * Stand-in for the page router's completion listener (shortened name): a(request) when the page
 * was started, a(request, code) when it was not.
 */
public interface e {
    void a(@NonNull j request);

    void a(@NonNull j request, int resultCode);
}
