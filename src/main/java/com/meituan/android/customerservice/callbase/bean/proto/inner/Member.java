/*
 * Plain data holder for one call member, with getters, setters, two constructors, a shallow clone
 * and a readable toString.
 */
package com.meituan.android.customerservice.callbase.bean.proto.inner;

import java.io.Serializable;

public class Member implements Serializable,Cloneable{

    private short appid;

    private short cid;

    private String mber;

    private byte role;

    private short mType;

    private String fMber;

    @Override
    public Member clone() throws CloneNotSupportedException {
        return (Member)super.clone();
    }

    public short getAppid() {
        return appid;
    }

    public short getCid() {
        return cid;
    }

    public String getMber() {
        return mber;
    }

    public byte getRole() {
        return role;
    }

    /**
     * The getter is named getType but reads the mType field, as setType writes it.
     */
    public short getType() {
        return mType;
    }

    public String getfMber() {
        return fMber;
    }

    public void setAppid(short appid) {
        this.appid = appid;
    }

    public void setCid(short cid) {
        this.cid = cid;
    }

    public void setMber(String mber) {
        this.mber = mber;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public void setType(short mType) {
        this.mType = mType;
    }

    public void setfMber(String fMber) {
        this.fMber = fMber;
    }

    /**
     * Parameter order differs from field order: member string, role, type, appid, cid, then fMber.
     */
    public Member(String mber, byte role, short mType, short appid, short cid, String fMber) {
        this.mber = mber;
        this.role = role;
        this.mType = mType;
        this.appid = appid;
        this.cid = cid;
        this.fMber =fMber;
    }

    public Member(){
    }

    @Override
    public String toString() {
        // appid is printed under the label "appId", with type and role listed before it.
        return "{"
                + "mber " + mber
                + ", mType " + mType
                + ", role " + role
                + ", appId " + appid
                + ", cid " + cid
                + ", fMber " + fMber
                + "}";
    }
}
