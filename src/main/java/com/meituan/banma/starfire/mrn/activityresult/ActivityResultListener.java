/*
 * Callback that receives an activity result routed to it by request code.
 */
package com.meituan.banma.starfire.mrn.activityresult;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
