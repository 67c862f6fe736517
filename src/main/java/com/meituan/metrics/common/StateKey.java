/*
 * Lists the fields kept in the persisted state record, and getKeyName maps each constant to the
 * string key used in stored and reported JSON. Several key strings differ from the constant names,
 * so code that reads JSON must use getKeyName rather than name(). StateChangeMonitor's report
 * callback looks up its time fields in the reported JSON this way, so changing a string changes
 * which field those lookups find.
 */
package com.meituan.metrics.common;

/**
 * 所使用到的键值对
 */
public enum StateKey {
    /**
     * app 内存 PSS
     */
    APP_PSS,
    /**
     * app 内存 RSS
     */
    APP_RSS,
    /**
     * 手机可用内存
     */
    PHONE_FREE_MEM,
    /**
     * lowmemory 依据
     */
    PHONE_AVAILABLE_MEM,
    /**
     * 手机总内存
     */
    PHONE_TOTAL_MEM,
    /**
     * app CPU 占用
     */
    APP_CPU_USAGE,
    /**
     * 手机 CPU
     */
    PHONE_CPU_USAGE,
    /**
     * 手机电池电量
     */
    PHONE_BATTERY_LEVEL,
    /**
     * 手机电池温度
     */
    PHONE_BATTERY_TEMPERATURE,
    /**
     * 手机发热状态
     */
    PHONE_THERMAL_STATE,
    /**
     * app 退后台之前的页面
     */
    APP_LAST_PAGE,
    /**
     * app 是否在后台
     */
    LAST_IN_BG,
    /**
     * app 最后一次进后台的时间
     */
    LAST_BG_TIME,
    /**
     * 上一次进程 PID: 用于判断此次是否为新启动
     */
    LAST_PID,
    /**
     * 异常退出原因 ApplicationExitInfo.getReason
     */
    EXP_REASON,
    /**
     * app 状态 getImportance（）
     */
    IMPORTANCE,
    /**
     * ApplicationExitInfo.getDescription();
     */
    DESCRIPTION,

    /**
     * 异常退出类型
     */
    EXP_TYPE,

    /**
     * 记录 app 的版本号
     */
    APP_VERSION,

    /**
     * 记录收集到异常的时间
     */
    EXCEPTION_TIME,

    /**
     * 记录存储更新的时间
     */
    UPDATE_TIME,

    /**
     * 后台异常的次数
     */
    BG_EXP_CNT,

    /**
     * 后台到前台的次数
     */
    BG_TO_FG_CNT,

    /**
     * 进入后台到发生异常的时长（秒）
     */
    BG_EXP_DUR,

    /**
     * Filled by StateChangeMonitor.updateImportance from the running-process entry of this process
     * when it reports foreground importance.
     */
    IMPORTANCE_REASON_CODE,
    IMPORTANCE_REASON_PID,
    IMPORTANCE_REASON_COMPONENT,

    /**
     * about system load, note may not be accurate.
     */
    LOAD_AVG_1,
    LOAD_AVG_5,
    LOAD_AVG_15,
    N_THREADS,
    N_FD,
    NON_VOLUNTARY_CTX_SWITCH,
    /**
     * app 升级标志
     */
    APP_UPGRADE,
    /**
     * 后台任务名称，标记异常场景
     */
    BG_SCENE,

    /**
     * 添加后台异常过程中的错误信息
     */
    BG_ERROR;

    /**
     * Every constant has a case, so the default "" is reached only by a constant added without
     * one. A null key throws NullPointerException from the switch.
     */
    public static String getKeyName(StateKey key) {
        switch (key) {
            case APP_PSS:
                return "app_pss";
            case APP_RSS:
                return "app_rss";
            case PHONE_FREE_MEM:
                return "phone_free_mem";
            case PHONE_AVAILABLE_MEM:
                return "phone_available_mem";
            case PHONE_TOTAL_MEM:
                return "phone_total_mem";
            case APP_CPU_USAGE:
                return "app_cpu_usage";
            case PHONE_CPU_USAGE:
                return "phone_cpu_usage";
            case PHONE_BATTERY_LEVEL:
                return "phone_battery_level";
            case PHONE_BATTERY_TEMPERATURE:
                return "phone_battery_temperature";
            case PHONE_THERMAL_STATE:
                return "phone_thermal_state";
            case APP_LAST_PAGE:
                return "app_last_page";
            case LAST_IN_BG:
                return "last_in_bg";
            case LAST_BG_TIME:
                return "last_bg_time";
            case LAST_PID:
                return "last_pid";
            case EXP_REASON:
                // Stored as "reason", not as "exp_reason".
                return "reason";
            case IMPORTANCE:
                return "importance";
            case DESCRIPTION:
                return "description";
            case EXP_TYPE:
                return "exp_type";
            case APP_VERSION:
                return "app_version";
            case EXCEPTION_TIME:
                return "exception_time";
            case UPDATE_TIME:
                return "update_time";
            case BG_EXP_CNT:
                // The count and duration keys are spelled differently from their constants, for
                // example BG_EXP_DUR becomes "how_long_exp".
                return "bg_excep_count";
            case BG_TO_FG_CNT:
                return "bg_to_fg_count";
            case BG_EXP_DUR:
                return "how_long_exp";
            case IMPORTANCE_REASON_CODE:
                return "importance_reason_code";
            case IMPORTANCE_REASON_PID:
                return "importance_reason_pid";
            case IMPORTANCE_REASON_COMPONENT:
                return "importance_reason_component";
            case LOAD_AVG_1:
                return "load_avg_1";
            case LOAD_AVG_5:
                return "load_avg_5";
            case LOAD_AVG_15:
                return "load_avg_15";
            case N_THREADS:
                // Singular "n_thread", and the context-switch key ends in "ratio", so neither can
                // be derived from the constant name.
                return "n_thread";
            case N_FD:
                return "n_fd";
            case NON_VOLUNTARY_CTX_SWITCH:
                return "nv_switch_ratio";
            case APP_UPGRADE:
                return "app_upgrade";
            case BG_SCENE:
                return "bg_scene";
            case BG_ERROR:
                return "bg_error";
            default:
                return "";
        }
    }
}
