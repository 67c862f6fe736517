/*
 * Builds the error detail an API sends with a failure, an error number paired with a category.
 * Most factories derive the category from the number through categoryOf, while commonError,
 * businessError and the internal ones fix it whatever the number is. Instances are immutable and
 * made only through these static factories.
 */
package com.meituan.msi.api;

/**
 * The error detail sent with a failed call: an error number and its category. Numbers 10000-19999
 * are common errors, 20000-99999 errors of the API itself, and nine-digit numbers the container's
 * own error numbers.
 */
public final class ApiResultSender implements IError {

    public static final int CATEGORY_COMMON = 1;
    public static final int CATEGORY_BUSINESS = 2;
    public static final int CATEGORY_INTERNAL = 3;

    private final int category;
    private final int errorCode;

    private ApiResultSender(int category, int errorCode) {
        this.category = category;
        this.errorCode = errorCode;
    }

    /**
     * Codes 10000 to 19999 are common, 100000000 and above internal, everything else business:
     * 10017 gives CATEGORY_COMMON, 20001 CATEGORY_BUSINESS, 100000001 CATEGORY_INTERNAL, and a
     * code such as 500 or 0, outside both ranges, also gives CATEGORY_BUSINESS.
     */
    private static int categoryOf(int code) {
        if (code >= 10000 && code < 20000) {
            return CATEGORY_COMMON;
        }
        if (code >= 100000000) {
            return CATEGORY_INTERNAL;
        }
        return CATEGORY_BUSINESS;
    }

    private static ApiResultSender of(int code) {
        return new ApiResultSender(categoryOf(code), code);
    }

    public static ApiResultSender create(int code) {
        return of(code);
    }

    public static ApiResultSender createError(int code) {
        return of(code);
    }

    public static ApiResultSender createErrorInfo(int code) {
        return of(code);
    }

    public static ApiResultSender buildError(int code) {
        return of(code);
    }

    public static ApiResultSender error(int code) {
        return of(code);
    }

    public static ApiResultSender errorCode(int code) {
        return of(code);
    }

    public static ApiResultSender failure(int code) {
        return of(code);
    }

    public static ApiResultSender detailErrorCode(int code) {
        return of(code);
    }

    public static ApiResultSender imageErrorCode(int code) {
        return of(code);
    }

    public static ApiResultSender fromCode(int code) {
        return of(code);
    }

    public static ApiResultSender fromExtendedCode(int code) {
        return of(code);
    }

    public static ApiResultSender errno(int code) {
        return of(code);
    }

    public static ApiResultSender paramError(int code) {
        return of(code);
    }

    /**
     * The category is fixed here, not checked against the number: commonError(20001) still reports
     * CATEGORY_COMMON, unlike create(20001).
     */
    public static ApiResultSender commonError(int code) {
        return new ApiResultSender(CATEGORY_COMMON, code);
    }

    public static ApiResultSender businessError(int code) {
        return new ApiResultSender(CATEGORY_BUSINESS, code);
    }

    /**
     * These four all give CATEGORY_INTERNAL for any number, so a small number sent through them
     * does not become a business error as it would through of.
     */
    public static ApiResultSender buildInnerError(int code) {
        return new ApiResultSender(CATEGORY_INTERNAL, code);
    }

    public static ApiResultSender internalError(int code) {
        return new ApiResultSender(CATEGORY_INTERNAL, code);
    }

    public static ApiResultSender internalErrno(int code) {
        return new ApiResultSender(CATEGORY_INTERNAL, code);
    }

    public static ApiResultSender fromInternalCode(int code) {
        return new ApiResultSender(CATEGORY_INTERNAL, code);
    }

    @Override
    public int getCategory() {
        return category;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
