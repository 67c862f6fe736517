/*
 * A horizontal row showing one permission as an icon, a name and a description. After inflation,
 * ButterKnife.bind fills the three view fields through the PermissionListItemView_ViewBinding
 * class. Until then the fields are null.
 */
package com.meituan.banma.base.common.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class PermissionListItemView extends LinearLayout {

    @BindView(2131493059)
    ImageView mIvIcon;
    @BindView(2131493299)
    TextView mTvPermissionDesc;
    @BindView(2131493300)
    TextView mTvPermissionName;

    public PermissionListItemView(Context context) {
        super(context);
    }

    public PermissionListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so the inflated children already exist. A view created in code without
        // inflation never reaches this method, and its fields stay null.
        ButterKnife.bind(this);
    }
}
