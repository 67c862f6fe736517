package com.meituan.android.yoda.bean;

/**
 * The "prompt" of a verification step as the server sends it: the masked data the page shows
 * (phone, name, payment) and how many refreshes are left.
 */
public class Prompt {
    public String mobile;
    public String name;
    public String message;
    public String paytype;
    public String paydate;
    public String payno;
    public int remaincount;
}
