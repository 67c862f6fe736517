package com.meituan.android.yoda.bean;

/**
 * Where the face step uploads its photos: the storage URL and the form fields of an S3-style POST
 * upload (the key prefix, access id, policy and its signature), as the server's "s3" prompt gives them.
 */
public class S3Parameter {
    public String url;
    public String dir;
    public String accessid;
    public String policy;
    public String signature;
}
