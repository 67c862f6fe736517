/*
 * File operations: saving a temp file, reading file info with a chosen digest algorithm, opening a
 * document, and a path-prefix helper. The first three are @CsiMethod entries, and saveFile and
 * getFileInfo report through callbacks.
 */
package com.meituan.banma.csi.service.basic;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.FileInfo;
import com.meituan.banma.csi.bean.SavedFileInfo;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface IFile extends ICsi {
    String TAG = "IFile";
    IFile sInstance = (IFile) ServiceUtils.getService(ICsi.class, TAG);

    @CsiMethod
    void saveFile(@CsiParam(name = "tempFilePath") String tempFilePath,
                  @CsiCallBack CsiCallback<SavedFileInfo> callback);

    @CsiMethod
    void getFileInfo(@CsiParam(name = "filePath") String filePath,
                     @CsiParam(name = "digestAlgorithm") String digestAlgorithm,
                     @CsiCallBack CsiCallback<FileInfo> callback);

    @CsiMethod
    void openDocument(@CsiParam(name = "filePath") String filePath,
                      @CsiParam(name = "fileType") String fileType);

    String getFilePathPrefix(boolean isTempPath);

}
