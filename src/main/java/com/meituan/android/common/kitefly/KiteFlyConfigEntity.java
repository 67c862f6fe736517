/*
 * Holds the settings parsed from one key's "direct" object, which KiteFlyConfig reads to turn into
 * a sample rate out of 10000.
 */
package com.meituan.android.common.kitefly;

import java.util.ArrayList;
import java.util.List;

public class KiteFlyConfigEntity {

    DirectConfig direct;

    static class DirectConfig {
        boolean toggle;                 //是否开启direct，true表示开启
        int samplerateType;             //是否采用count采样，0：用户维度，1：count维度
        boolean user;                   //如果是user维度采样，是否采样
        int count;                      //如果是count维度采样，采样比率
        List<String> processBlacklist = new ArrayList<>();  // 进程黑名单
    }
}
