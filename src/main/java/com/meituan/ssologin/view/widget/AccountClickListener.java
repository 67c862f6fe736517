/*
 * Receives the tapped account row, its info and its list position.
 */
package com.meituan.ssologin.view.widget;

import android.view.View;

import com.meituan.ssologin.entity.SelectAccountInfo;

public interface AccountClickListener {
    void onAccountClick(View itemView, SelectAccountInfo info, int position);
}
