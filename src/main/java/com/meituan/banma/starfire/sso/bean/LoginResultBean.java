/*
 * Plain holder for three public string fields of a login result.
 */
package com.meituan.banma.starfire.sso.bean;

public class LoginResultBean {
    public String ba_client_id;
    public String ssoid;
    public String account;
}
