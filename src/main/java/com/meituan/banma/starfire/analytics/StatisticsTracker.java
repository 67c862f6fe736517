package com.meituan.banma.starfire.analytics;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers that write click and view events to the "beacon" channel. The activity argument
 * may be an Activity or a Fragment.
 */
public class StatisticsTracker {
    /**
     * 打点类（点击）
     *
     * @param activity Activity对象或者界面对应的Fragment对象
     * @param actName  动作名
     * @param lab      标签
     */
    public static void sendClick(Object activity, String actName, String lab) {
        StatisticsTracker.sendClick(activity, actName, lab, null);
    }

    /**
     * 打点类（点击）
     *
     * @param activity Activity对象或者界面对应的Fragment对象
     * @param actName  动作名
     * @param lab      标签
     * @param custom   额外的键值对
     */
    public static void sendClick(Object activity, String actName, String lab, Map custom) {
        // val stays null without custom data. Otherwise the custom map is wrapped as a JSONObject
        // under "custom".
        Map<String, Object> val = null;
        Channel channel = null;
        // 生成界面的key
        String pageKey = AppUtil.generatePageInfoKey(activity);
        if (custom != null) {
            val = new HashMap<>();
            JSONObject jo = new JSONObject(custom);
            val.put("custom", jo);
            // Both branches fetch the same channel. Only val differs between them.
            channel = Statistics.getChannel("beacon");
        } else {
            channel = Statistics.getChannel("beacon");
        }
        channel.writeModelClick(pageKey, actName, val, lab);
    }

    /**
     * 打点类，设置界面名称
     *
     * @param activity Activity对象或者界面对应的Fragment对象
     * @param cid      界面的cid名称
     * @param custom   额外的键值对
     */
    public static void resetPageName(Object activity, String cid, Map custom) {
        // 设置界面的cid，并将自定义的键值对和该页面绑定
        Statistics.resetPageName(AppUtil.generatePageInfoKey(activity), cid);

        if (custom != null) {
            // Custom pairs are bound to the page only when provided. A null map leaves earlier
            // bindings alone.
            Statistics.setValLab(AppUtil.generatePageInfoKey(activity), custom);
        }
    }

    /**
     * 打点类（页面打开）
     *
     * @param activity Activity对象或者界面对应的Fragment对象
     * @param actName  动作名
     * @param cid      界面名称
     */
    public static void sendView(Object activity, String actName, String cid) {
        StatisticsTracker.sendView(activity, actName, cid, null);
    }

    /**
     * 打点类（页面打开）
     *
     * @param activity Activity对象或者界面对应的Fragment对象
     * @param actName  动作名
     * @param cid      界面名称
     * @param custom   额外的键值对
     */
    public static void sendView(Object activity, String actName, String cid, Map custom) {
        Map<String, Object> val = null;
        Channel channel = null;
        // 生成界面的key
        String pageKey = AppUtil.generatePageInfoKey(activity);

        if (custom != null) {
            val = new HashMap<>();
            JSONObject jo = new JSONObject(custom);
            val.put("custom", jo);
            channel = Statistics.getChannel("beacon");

        } else {
            channel = Statistics.getChannel("beacon");
        }
        // For views, cid takes the position that lab takes in writeModelClick.
        channel.writeModelView(pageKey, actName, val, cid);
    }
}
