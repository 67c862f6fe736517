/*
 * Task control contract extended with execute(), which takes a string argument.
 */
package com.sankuai.titans.protocol.utils;

public interface TextTask extends TaskController {

    /**
     * 执行任务
     */
    void execute(String context);
}
