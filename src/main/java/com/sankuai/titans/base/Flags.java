/*
 * Contract of paired setters and getters for three boolean flags.
 */
package com.sankuai.titans.base;

public interface Flags {

    void setFlagA(boolean flag);

    boolean getFlagA();

    void setFlagB(boolean flag);

    boolean getFlagB();

    void setFlagC(boolean flag);

    boolean getFlagC();
}
