/*
 * Keeps three independent boolean flags in memory behind the Flags interface; each getter returns
 * the last value set, or false before any set.
 */
package com.sankuai.titans.base;

class FlagStore implements Flags {

    private boolean flagA;
    private boolean flagB;
    private boolean flagC;

    @Override
    public void setFlagA(boolean flag) {
        this.flagA = flag;
    }

    @Override
    public boolean getFlagA() {
        return flagA;
    }

    @Override
    public void setFlagB(boolean flag) {
        this.flagB = flag;
    }

    @Override
    public boolean getFlagB() {
        return flagB;
    }

    @Override
    public void setFlagC(boolean flag) {
        this.flagC = flag;
    }

    @Override
    public boolean getFlagC() {
        return flagC;
    }
}
