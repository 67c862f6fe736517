/*
 * Backs the CSI file calls with java.io streams and Android intents. saveFile and getFileInfo do
 * their reading and writing on TaskRunner and answer their callback from that task, while
 * openDocument and getFilePathPrefix run on the caller's thread. saveFile relies on
 * getFilePathPrefix(false) to create the saved directory, and since the copy keeps the source's
 * name, saving another file of the same name overwrites the earlier one.
 */
package com.meituan.banma.starfire.csi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.bean.FileInfo;
import com.meituan.banma.csi.bean.SavedFileInfo;
import com.meituan.banma.csi.service.basic.IFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * IFile: temporary files live in the app's cache, saved ones in its files ("csi_saved", name
 * chosen here); getFileInfo gives the size and the hex digest (md5 unless named).
 */
public class FileImpl implements IFile {

    @Override
    public void saveFile(final String tempFilePath, final CsiCallback<SavedFileInfo> callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                File source = new File(tempFilePath);
                File target = new File(getFilePathPrefix(false), source.getName());
                // Both streams are closed before onSuccess runs, so the caller gets a fully
                // written copy; a missing source or an unwritable target ends in the catch
                // instead.
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    callback.onError(new CsiException(-1, "保存失败：" + e.getMessage()));
                    // The return keeps a failed copy from also reporting success.
                    return;
                }
                callback.onSuccess(new SavedFileInfo(target.getAbsolutePath()));
            }
        });
    }

    @Override
    public void getFileInfo(final String filePath, final String digestAlgorithm, final CsiCallback<FileInfo> callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                try (InputStream in = new FileInputStream(file)) {
                    // An algorithm name MessageDigest does not know makes getInstance throw, and
                    // the catch reports it as a read failure, the same way it reports a missing
                    // file.
                    MessageDigest digest = MessageDigest.getInstance(TextUtils.isEmpty(digestAlgorithm) ? "MD5" : digestAlgorithm);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        digest.update(buffer, 0, n);
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : digest.digest()) {
                        // %02x on a byte gives two lowercase digits, keeping the leading zero and
                        // with no sign, e.g. 10 gives "0a" and -1 gives "ff"; the 16 bytes of an
                        // MD5 digest become 32 characters.
                        hex.append(String.format("%02x", b));
                    }
                    callback.onSuccess(new FileInfo(file.length(), hex.toString()));
                } catch (Exception e) {
                    callback.onError(new CsiException(-1, "读取文件失败：" + e.getMessage()));
                }
            }
        });
    }

    @Override
    public void openDocument(String filePath, String fileType) {
        // A given fileType is used as the extension; otherwise one is cut from the path, e.g.
        // /sdcard/a/report.pdf gives pdf.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                TextUtils.isEmpty(fileType) ? MimeTypeMap.getFileExtensionFromUrl(filePath) : fileType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CsiContexts.start(intent);
    }

    @Override
    public String getFilePathPrefix(boolean isTempPath) {
        // mkdirs runs on every call so the returned directory exists before anyone writes to it;
        // an existing directory is left as it is.
        File dir = isTempPath ? CsiContexts.context().getCacheDir() : new File(CsiContexts.context().getFilesDir(), "csi_saved");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
