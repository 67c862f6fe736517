/*
 * Stores a task's optional name: getName falls back to the canonical class name when the name is
 * null, so naming separates tasks of one class. toString prints the raw field, which is null when
 * no name was given.
 */
package com.meituan.msc.common.task.base;

public abstract class BaseTask<ExecuteResult> implements Task<ExecuteResult> {

    /**
     * 名字，没有则使用类名
     */
    private final String name;
    protected String tag;

    public BaseTask(String name) {
        this.name = name;
    }

    /**
     * 在Task执行队列中，名字可以用来区分同一个class
     *
     * @return 名字，没有则使用类名
     */
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        return getClass().getCanonicalName();
    }

    @Override
    public String toString() {
        return "BaseTask{" + "name='" + name + '@' + Integer.toHexString(this.hashCode()) + '\'' + '}';
    }
}
