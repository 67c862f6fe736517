package com.sankuai.titans.result;

/**
 * Answer to a headless pick or capture: the file path of the chosen or recorded media (null when
 * the result carried none), or a cancel.
 */
public interface PageConfig {

    void onSuccess(String realPath);

    void onCancel();
}
