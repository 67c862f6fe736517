/*
 * Caches list configurations by key and PerfListView instances by configuration. putList and
 * getList store and read configuration lists in a concurrent map. prepareView builds a view ahead
 * of time, and obtainView hands out the cached view or a new one, both under a lock on
 * viewsByConfig. ListConfig is the key of that view cache, so its equals and hashCode decide when
 * two configurations share a view.
 */
package com.meituan.msc.mmpviews.perflist;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.meituan.msc.viewkit.ObjectUtils;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.ViewContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PerfListView use this 对配置信息和常用的View和进行缓存
 */
public class PerfListInfoWrapper {

    /**
     * Null, so getList(DEFAULT_KEY) returns null, and putList(DEFAULT_KEY, ...) throws
     * NullPointerException because the concurrent map rejects null keys.
     */
    public static final String DEFAULT_KEY = null;

    /**
     * 按照key索引Perflist的可配置属性
     */
    public Map<String, List<ListConfig>> listsByKey = new ConcurrentHashMap<>();

    /**
     * 以ListConfig索引PerfListView
     */
    public Map<ListConfig, PerfListView> viewsByConfig = new HashMap<>();

    public static class ListConfig {
        /**
         * 可滑动
         */
        public Boolean scrollable;

        /**
         * 可刷新
         */
        public Boolean refreshable;

        /**
         * 列表类型
         */
        public String type;

        /**
         * 列表渲染模式
         */
        public int mode;

        /**
         * 单次获取的数据条目
         */
        public Integer pageSize;

        /**
         * 渲染偏移量
         */
        public Integer offset;

        /**
         * 渲染数目
         */
        public Integer limit;

        /**
         * perf list 列表的key
         */
        public String key;

        /**
         * perf List 列表间距
         */
        public Integer spacing;

        /**
         * perf List 列表的内边距
         */
        public Integer padding;

        /**
         * perf List 列表的外边距
         */
        public Integer margin;

        /**
         * perf List 列表的名字
         */
        public String name;

        /**
         * With refreshable unset, the result is true only when scrollable is also unset. Otherwise
         * it is true when refreshable is true or scrollable is unset or false. So refreshable
         * false with scrollable true gives false, while both false gives true.
         */
        public boolean isScrollable() {
            if (refreshable == null) {
                return scrollable == null;
            }
            return refreshable || scrollable == null || !scrollable;
        }

        public Pair<Boolean, Boolean> getScrollFlags() {
            // 根据scrollable和refreshable两个属性计算两个滚动标志
            boolean scrollForward = false;
            if (refreshable == null) {
                scrollForward = scrollable == null;
            } else {
                scrollForward = refreshable || scrollable == null || !scrollable;
            }

            // scrollForward above repeats isScrollable. scrollBackward then follows refreshable
            // when forward is set and scrollable when it is not, with an unset value counting as
            // true. Both unset gives (true, true), both false gives (true, false), and refreshable
            // unset with scrollable true gives (false, true).
            boolean scrollBackward = false;
            if (scrollForward) {
                scrollBackward = refreshable == null || refreshable;
            } else {
                scrollBackward = scrollable == null || scrollable;
            }

            return new Pair<>(scrollForward, scrollBackward);

        }

        public ListConfig() {
        }

        public ListConfig(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListConfig that = (ListConfig) o;
            // Compares mode and all eleven nullable fields, so two configs built from the same
            // values find the same cached view.
            return mode == that.mode &&
                    ObjectUtils.equalsNullSafe(name, that.name) &&
                    ObjectUtils.equalsNullSafe(key, that.key) &&
                    ObjectUtils.equalsNullSafe(type, that.type) &&
                    ObjectUtils.equalsNullSafe(pageSize, that.pageSize) &&
                    ObjectUtils.equalsNullSafe(offset, that.offset) &&
                    ObjectUtils.equalsNullSafe(limit, that.limit) &&
                    ObjectUtils.equalsNullSafe(spacing, that.spacing) &&
                    ObjectUtils.equalsNullSafe(padding, that.padding) &&
                    ObjectUtils.equalsNullSafe(margin, that.margin) &&
                    ObjectUtils.equalsNullSafe(scrollable, that.scrollable) &&
                    ObjectUtils.equalsNullSafe(refreshable, that.refreshable);
        }

        @Override
        public int hashCode() {
            // Hashes a subset of the fields compared in equals, which keeps equal configs on equal
            // hashes. The fields are public and mutable, so a config must not change while it is a
            // key in viewsByConfig, or its entry can no longer be found.
            return ObjectUtils.hashAll(name, key, type, mode, pageSize, offset, scrollable, refreshable);
        }
    }

    public void putList(String key, List<ListConfig> list) {
        // A null list is stored as an empty list, since the concurrent map rejects null values.
        if (list == null) {
            list = new ArrayList<>();
        }
        listsByKey.put(key, list);
    }

    public List<ListConfig> getList(String key) {
        // Answered here because the concurrent map throws NullPointerException on a null lookup.
        if (key == null) {
            return null;
        }
        return listsByKey.get(key);
    }

    public PerfListView obtainView(ViewContext context, ListConfig config, ViewProps viewProps) {
        PerfListView view;
        // The lock is needed because viewsByConfig is a plain HashMap shared by this method and
        // prepareView.
        synchronized (viewsByConfig) {
            view = viewsByConfig.get(config);
            // A missing entry and a null entry, left by an earlier hand-out, both lead to a new
            // view. So a second obtainView with an equal config returns a different view than the
            // first.
            if(view == null) {
                view = createView(context, config);
            }
            // Runs for cached and new views alike, binding the view to this caller's context and
            // props.
            view.setHostContext(context, viewProps);
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // value置为null，标示这个view正在使用
            viewsByConfig.put(config, null);
        }
        return view;
    }

    public void prepareView(Context context, ListConfig config) {
        synchronized (viewsByConfig) {
            // 如果已经创建过，那么无需创建
            if (viewsByConfig.containsKey(config)) {
                // After obtainView the key stays present with a null value, so a view already
                // handed out is not rebuilt here.
                return;
            }
            viewsByConfig.put(config, createView(context, config));
        }
    }

    private PerfListView createView(Context context, ListConfig config) {
        return new PerfListView(context, config);
    }

}
