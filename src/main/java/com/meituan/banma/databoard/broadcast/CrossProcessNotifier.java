/*
 * Contract for sending key changes to other processes and receiving theirs.
 */
package com.meituan.banma.databoard.broadcast;

import android.content.Context;

public interface CrossProcessNotifier {
    void attach(Context context, DataChangeListener listener);

    void notifyChange(String key, Object value, boolean isChanged);
}
