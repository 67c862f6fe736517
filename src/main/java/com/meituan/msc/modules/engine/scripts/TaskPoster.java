/*
 * Script evaluator that can also run posted Runnables; import results are delivered through post.
 */
package com.meituan.msc.modules.engine.scripts;

import com.meituan.msc.modules.service.ScriptEvaluator;

public interface TaskPoster extends ScriptEvaluator {
    /**
     * 作用：把Runnable post到对应线程执行
     */
    void post(Runnable command);
}
