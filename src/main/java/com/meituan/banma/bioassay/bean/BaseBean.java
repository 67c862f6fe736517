/*
 * Empty supertype extended by the shown action and result beans.
 */
package com.meituan.banma.bioassay.bean;

public class BaseBean {
}
