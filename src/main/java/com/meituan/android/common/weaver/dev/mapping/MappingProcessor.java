package com.meituan.android.common.weaver.dev.mapping;

/**
 * Receives the entries of a ProGuard mapping file as MappingReader reads them.
 */
public interface MappingProcessor {

    /**
     * @return whether the members of this class that follow should be passed on as well
     */
    boolean processClassMapping(String className, String newClassName);

    void processFieldMapping(String className, String fieldType, String fieldName, String newClassName, String newFieldName);

    void processMethodMapping(String className, int firstLineNumber, int lastLineNumber, String methodReturnType,
                              String methodName, String methodArguments, String newClassName,
                              int newFirstLineNumber, int newLastLineNumber, String newMethodName);
}
