package com.meituan.msi.api;

/**
 * The error detail of a failed API call: a category and an error number.
 */
public interface IError {

    int getCategory();

    int getErrorCode();
}
