/*
 * Offers a static navigate call taking a Context and a parsed ProtocolBean.
 */
package com.meituan.banma.router.base.util;

import android.content.Context;

import com.meituan.banma.router.base.protocol.ProtocolBean;

public class RouteNavigator {
    // 空实现
    public static void navigate(Context context, ProtocolBean routeInfo) {
    }
}
