/*
 * Plain holder of public string fields with no behaviour; every field stays null until assigned.
 */
package com.meituan.banma.starfire.phone.bean;

public class CSCallBean {
    public String appCallUuid;
    public String appUuid;
    public String billOwner1;
    public String billOwner2;
    public String callName;
    public String callNumber;
    public String tenantId;
    public String uData;
    public String displayNumber;
    public String avatarUrl;
}
