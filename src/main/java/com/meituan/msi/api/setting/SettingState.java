/*
 * Two package-private flags describing one setting's state.
 */
package com.meituan.msi.api.setting;

public class SettingState {
    boolean enabled;//是否启用
    boolean visible;//是否展示
}
