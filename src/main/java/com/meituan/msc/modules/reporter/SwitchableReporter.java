package com.meituan.msc.modules.reporter;

/**
 * A reporter that may be switched off: whether its reports are sent now.
 */
public interface SwitchableReporter {

    boolean isReportEnabled();
}
