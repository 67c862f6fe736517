/*
 * A title bar whose center is a segmented control of two or three tabs in place of a title, with
 * the side buttons hidden and disabled. TabTitleBarView inflates three tab slots and takes the tab
 * titles from the "tabs" array of the JSON params. It restyles the slots on each tap and, after a
 * change, tells the bar's eventListener the index of the chosen title. Slots and titles are not in
 * the same order: with three tabs the middle view is slot 2 and the right view is slot 1, so
 * notifyTabChanged maps the slot back before reporting.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.meituan.android.knb.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabTitleBar extends BaseTitleBar {

    private class TabTitleBarView extends LinearLayout implements View.OnClickListener, BaseTitleBar.TitleBarContent {

        private static final String TAB_CHANGE = "tabChange";
        private static final String JSON_KEY_EVENT = "event";
        private static final String JSON_KEY_INDEX = "index";
        private static final String JSON_KEY_TABS = "tabs";

        /**
         * Indexed by slot: 0 is the left view, 1 the view using the right drawables, and 2 the
         * view using the middle drawables, which is hidden when there are two tabs.
         */
        private LinearLayout[] tabLayouts = new LinearLayout[3];
        private TextView[] tabTitles = new TextView[3];
        /**
         * -1 means no slot is chosen yet, so the selectTab(0) call during setup is not skipped as
         * a repeat.
         */
        private int selectedTab = -1;
        /**
         * Set only by setTabTitles, to 2 or 3; while it is still 0, the slot number is reported
         * unchanged.
         */
        private int tabCount = 0;

        public TabTitleBarView(Context context) {
            this(context, null);
        }

        public TabTitleBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        private void notifyTabChanged() {
            // Map the view position back to the index of the tab title
            int index = selectedTab;
            // Example with titles ["A","B","C"]: A sits in slot 0, C in slot 1 on the right, and B
            // in slot 2 in the middle. Tapping the right view selects slot 1, which is reported as
            // index 2, the position of C.
            if (tabCount == 2) {
                if (selectedTab == 2) {
                    index = 1;
                }
            } else if (tabCount == 3) {
                if (selectedTab == 1) {
                    index = 2;
                } else if (selectedTab == 2) {
                    index = 1;
                }
            }
            if (TabTitleBar.this.eventListener != null) {
                JSONObject arg = new JSONObject();
                try {
                    arg.put(JSON_KEY_EVENT, TAB_CHANGE);
                    arg.put(JSON_KEY_INDEX, index);
                    // The listener receives {"event":"tabChange","index":n}; with no listener
                    // nothing is sent.
                    TabTitleBar.this.eventListener.onEvent(arg);
                } catch (JSONException e) {
                }
            }
        }

        private void initViews(Context context) {
            setGravity(Gravity.CENTER_HORIZONTAL);
            // Inflating attaches the layout's children to this view, so the findViewById lookups
            // below search inside it.
            inflate(context, R.layout.titans_title_bar_tab_layout, this);
            tabLayouts[0] = (LinearLayout) findViewById(R.id.tab1);
            tabLayouts[2] = (LinearLayout) findViewById(R.id.tab3);
            tabTitles[0] = (TextView) findViewById(R.id.title1);
            tabLayouts[1] = (LinearLayout) findViewById(R.id.tab2);
            tabTitles[1] = (TextView) findViewById(R.id.title2);
            tabTitles[2] = (TextView) findViewById(R.id.title3);
            // The left slot starts selected and styled; no event is sent, because only onClick
            // notifies.
            selectTab(0);
            tabLayouts[0].setOnClickListener(this);
            tabLayouts[1].setOnClickListener(this);
            // The third slot may be absent from the layout, so it gets a listener only if it was
            // found.
            if (tabLayouts[2] != null) {
                tabLayouts[2].setOnClickListener(this);
            }
        }

        /**
         * With three titles, titles[1] goes to slot 2, the middle view, and titles[2] to slot 1,
         * the right view, so the titles appear left to right in array order. A count other than 2
         * or 3 is ignored and the titles stay as they were.
         */
        private void setTabTitles(String[] titles) {
            if (titles == null) {
                return;
            }
            if (titles.length != 3 && titles.length != 2) {
                return;
            }
            tabCount = titles.length;
            if (titles.length == 2) {
                tabTitles[0].setText(titles[0]);
                tabTitles[1].setText(titles[1]);
                // Hiding slot 2 leaves the left and right views side by side, and the current
                // selection is kept as it was.
                tabLayouts[2].setVisibility(View.GONE);
            } else if (titles.length == 3) {
                tabTitles[0].setText(titles[0]);
                tabTitles[1].setText(titles[2]);
                tabTitles[2].setText(titles[1]);
                tabLayouts[2].setVisibility(View.VISIBLE);
            }
        }

        private boolean selectTab(int position) {
            boolean result = false;
            // Choosing the slot that is already selected changes nothing and returns false, which
            // stops onClick from sending a repeat event.
            if (selectedTab != position) {
                if (position == 0) {
                    selectedTab = position;
                    tabLayouts[0].setBackgroundResource(R.drawable.zeus_tab_left_press);
                    // -1 is the color int 0xFFFFFFFF, giving white text on the pressed background,
                    // while the other tabs get the hint color on their normal background.
                    tabTitles[0].setTextColor(-1);
                    tabLayouts[1].setBackgroundResource(R.drawable.zeus_tab_right_normal);
                    tabTitles[1].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                    if (!(tabLayouts[2] == null || tabTitles[2] == null)) {
                        tabLayouts[2].setBackgroundResource(R.drawable.zeus_tab_mid_normal);
                        tabTitles[2].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                    }
                } else if (position == 1) {
                    selectedTab = position;
                    tabLayouts[0].setBackgroundResource(R.drawable.zeus_tab_left_normal);
                    tabTitles[0].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                    tabLayouts[1].setBackgroundResource(R.drawable.zeus_tab_right_press);
                    tabTitles[1].setTextColor(-1);
                    if (!(tabLayouts[2] == null || tabTitles[2] == null)) {
                        tabLayouts[2].setBackgroundResource(R.drawable.zeus_tab_mid_normal);
                        tabTitles[2].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                    }
                } else if (position == 2) {
                    selectedTab = position;
                    tabLayouts[0].setBackgroundResource(R.drawable.zeus_tab_left_normal);
                    tabTitles[0].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                    tabLayouts[1].setBackgroundResource(R.drawable.zeus_tab_right_normal);
                    tabTitles[1].setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
                    tabLayouts[2].setBackgroundResource(R.drawable.zeus_tab_mid_press);
                    tabTitles[2].setTextColor(-1);
                }
                // True for any position that differs from the current one, though only 0, 1 and 2
                // change the style and selectedTab.
                result = true;
            }
            return result;
        }

        @Override
        public String getTitleText() {
            return "";
        }

        @Override
        public void onClick(View v) {
            boolean posChanged = false;
            if (v == tabLayouts[0]) {
                posChanged = selectTab(0);
            } else if (v == tabLayouts[1]) {
                posChanged = selectTab(1);
            } else if (v == tabLayouts[2]) {
                posChanged = selectTab(2);
            }
            if (posChanged) {
                // The event is posted to the view's message queue, so the listener runs only after
                // this click handler and the restyling have returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        TabTitleBarView.this.notifyTabChanged();
                    }
                });
            }
        }

        @Override
        public void setTitleContentParams(JSONObject params) {
            JSONArray jArray = params.optJSONArray(JSON_KEY_TABS);
            // Without a "tabs" array the titles stay as they are, and if reading an element
            // throws, setTabTitles is skipped.
            if (jArray != null) {
                int length = jArray.length();
                String[] tabs = new String[length];
                try {
                    for (int i = 0; i < length; i++) {
                        tabs[i] = jArray.getString(i);
                    }
                    setTabTitles(tabs);
                } catch (JSONException e) {
                }
            }
        }

        /**
         * Does nothing, since this bar shows tabs instead of a title; getTitleText likewise
         * returns an empty string.
         */
        @Override
        public void setTitleText(String text) {
        }
    }

    public TabTitleBar(Context context) {
        super(context);
    }

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Runs after the base setup so that the side views it prepared are hidden, and the empty
        // setLRButton and setRLButton below keep them from being filled later.
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
    }

    @Override
    public BaseTitleBar.TitleBarContent createTitleContent() {
        return new TabTitleBarView(getContext());
    }

    @Override
    public void setLRButton(String text, String icon, boolean showRedPoint, View.OnClickListener listener) {
    }

    @Override
    public void setRLButton(String text, String icon, boolean showRedPoint, View.OnClickListener listener) {
    }
}
