/*
 * Stacks one MtGridSelector per model vertically and keeps a footer with reset and commit buttons
 * as the last child. setData() rebuilds the grids and re-adds the footer, and addChildView()
 * inserts extra views just above it. The footer buttons get listeners only if
 * setOnFooterClickListener() was called before the footer was first inflated. That inflation
 * happens on the first setData() or addChildView() call.
 */
package com.meituan.android.common.ui.selector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.android.common.ui.R;

import java.util.List;

public class MtLayeredSelectorContainer extends LinearLayout {
    private List<MtSelectorModel> mData;
    private RelativeLayout mFooter;
    private Context mContext;
    private OnFooterClickListener mOnFooterClickListener;

    public MtLayeredSelectorContainer(Context context) {
        this(context, null);
    }

    public MtLayeredSelectorContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtLayeredSelectorContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MtLayeredSelectorContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    /**
     * A null or empty list is ignored and keeps the current children. removeAllViews() also
     * detaches the footer, which is added back after the grids.
     */
    public void setData(List<MtSelectorModel> data) {
        if (data == null || (data != null && data.size() <= 0)) {
            return;
        }
        this.mData = data;

        this.removeAllViews();

        for (int i = 0; i < mData.size(); i++) {
            // Null entries are skipped, so three models with one null produce two grids.
            if (mData.get(i) != null) {
                MtSelectorModel selectorModel = mData.get(i);

                MtGridSelector selector = new MtGridSelector(mContext);
                selector.setData(selectorModel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, 10 on every side of each grid.
                layoutParams.setMargins(10, 10, 10, 10);
                addView(selector, layoutParams);
            }
        }

        if (mFooter == null) {
            initFooter();
        }
        addView(mFooter);
    }

    /**
     * The child goes in at the footer's index, which pushes the footer down one slot. If the
     * footer is not attached yet, the child is appended and the footer is added after it.
     */
    public void addChildView(View child, LinearLayout.LayoutParams params) {
        if (mFooter == null) {
            initFooter();
        }
        int index = indexOfChild(mFooter);
        if (index < 0) {
            addView(child, params);
            addView(mFooter);
        } else {
            addView(child, index, params);
        }
    }

    /**
     * The footer is inflated without a parent, so it is added with default LinearLayout params.
     * Listeners are bound only here, so a listener set after this call is never attached to the
     * buttons.
     */
    void initFooter() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mFooter = (RelativeLayout) inflater.inflate(R.layout.commonui_layeredselector_container_footer, null);
        if (mOnFooterClickListener != null) {
            mFooter.findViewById(R.id.reset).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnFooterClickListener.onReset();
                        }
                    });
            mFooter.findViewById(R.id.commit).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnFooterClickListener.onCommit();
                        }
                    });
        }
    }

    public void setOnFooterClickListener(OnFooterClickListener onFooterClickListener) {
        this.mOnFooterClickListener = onFooterClickListener;
    }

    public interface OnFooterClickListener {
        void onReset();

        void onCommit();
    }

}
