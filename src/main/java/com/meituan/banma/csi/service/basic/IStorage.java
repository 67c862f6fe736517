/*
 * Key-value storage service: read a value by key and declared type, write from a string with an
 * encrypt flag, remove a key, and get storage info. A second setStorage, for native callers only,
 * takes any Object.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.StorageInfo;
import com.meituan.banma.csi.utils.ServiceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IStorage extends ICsi {
    String TAG = "IStorage";
    IStorage sInstance = (IStorage) ServiceUtils.getService(ICsi.class, TAG);

    /**
     * 刚好和各语言的类型一致
     */
    String INT = "int";
    String FLOAT = "float";
    String DOUBLE = "double";
    String LONG = "long";
    String BOOLEAN = "boolean";
    String STRING = "string";

    @Retention(RetentionPolicy.SOURCE)
    @interface ValueType {
    }


    /**
     * type defaults to STRING, which is allowed in the annotation because it is a compile-time
     * constant. The return type is an untyped Object.
     */
    @CsiMethod
    Object getStorage(@CsiParam(name = "key") String key, @CsiParam(defaultValue = STRING, name = "type") String valueType);

    //ValueType与java数据类型对应关系：
    //int=int;float=float;double=double;long=long;boolean=boolean;string=string
    @CsiMethod
    void setStorage(@CsiParam(name = "key") String key, @CsiParam(defaultValue = STRING, name = "type") String valueType, @CsiParam(name = "data") String value, @CsiParam(defaultValue = "true", name = "encrypt") boolean encrypt) throws CsiException;

    /**
     * No CsiException is declared here, unlike the CSI setStorage.
     */
    @CsiMethod
    void removeStorage(@CsiParam(name = "key") String key);

    @CsiMethod
    StorageInfo getStorageInfo();

    /**
     * 供原生代码直接存储任意对象的重载
     */
    void setStorage(String key, Object value, boolean isEncrypted);

}
