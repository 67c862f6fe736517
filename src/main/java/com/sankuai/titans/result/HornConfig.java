package com.sankuai.titans.result;

/**
 * Answer to a headless permission request: whether every permission was granted, and the result
 * code (BasePresenter.fromCode).
 */
public interface HornConfig {

    void onResult(boolean granted, int code);
}
