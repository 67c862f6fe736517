/*
 * Holds the single URL field returned for each uploaded picture.
 */
package com.meituan.banma.starfire.net.bean;

public class UploadPicResponse {
    public String url;
}
