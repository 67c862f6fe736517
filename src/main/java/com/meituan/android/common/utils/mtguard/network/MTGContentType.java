package com.meituan.android.common.utils.mtguard.network;

/**
 * Body types of a report; {@code MTGConfigs.getContentType} gives each one's MIME type.
 */
public enum MTGContentType {
    application_json,
    plain_text
}
