/*
 * Combines the page key with the same-layer client and widget roles in one type.
 */
package com.meituan.msc.modules.page.samelayer;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

public interface PageClient extends PageKey, SameLayerClient, SameLayerWidget {

}
