/*
 * Keeps a native engine library in a per-process storage directory and decides when it may be
 * loaded. When a new collector zip is downloaded, onNewZipDownloaded checks that the zip holds
 * both a .so entry and a .txt entry and extracts them to collectNativeNew.so and nativeVerify.txt.
 * It then clears the delete mark and posts MegrezInit.ensureInit. A zip lacking either entry
 * instead sets a shared-preference mark, so deleteSoIfMarked removes collectNative.so at the next
 * SDK start. updateNativeLib moves collectNativeNew.so into collectNative.so, and
 * loadNativeLibrary calls System.load on that file only after the first line of nativeVerify.txt
 * passes MD5Utils.checkMD5. Every path comes from getFileObj, which yields null on any error, and
 * callers then skip the work.
 */
package com.meituan.android.common.locate.megrez;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.e;
import com.meituan.android.cipstorage.g;
import com.meituan.android.cipstorage.j;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.reporter.CollectorJarManager;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.CIPStorageCenterFileAdapter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.CollectorManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Megrez so管理类
 */
public class MegrezNativeLibManager {

    public static final String TAG = "MegrezNativeLibManager ";

    /**
     * Preference key: true means collectNative.so should be removed by deleteSoIfMarked.
     * markNeedDeleteSoFileOnSdkStart sets it and removeDeleteMark clears it.
     */
    public static final String PREF_KEY_NEED_DELETE_SO_FILE_WHEN_INIT = "is_need_delete_so_file";

    /**
     * 更新jar包中so库的名字
     */
    public static final String SO_UPDATE_NAME = "collectNativeNew";
    /**
     * 更新jar包中的so库的后缀
     */
    public static final String SO_UPDATE_SUFFIX_NAME = ".so";

    /**
     * 现存的so库名字
     */
    public static final String SO_NAME = "collectNative";
    /**
     * 现存的so库的后缀
     */
    public static final String SO_SUFFIX_NAME = ".so";

    /**
     * 现存的so库对应的校验txt的名字
     */
    public static final String SO_VERIFY_NAME = "nativeVerify";
    /**
     * 现存的so库对应的校验txt文件的后缀
     */
    public static final String SO_VERIFY_SUFFIX = ".txt";

    //检查so文件是否存在
    private static boolean checkSoFileExist(Context context) {
        // A null path from getFileObj counts as missing, just like an absent file.
        File so = getMegrezNativeFile(context);
        if (so != null) {
            if (!so.exists()) {
                LogUtils.d(TAG + "checkSoFileExist so file not exist");
                return false;
            }
            return true;
        }
        return false;
    }

    //检查so库的MD5是否有效
    private static boolean checkSoMD5(Context context) {

        // Fails when the verify file is missing, empty or unreadable. Read errors are only logged
        // and leave softVersion null, which is then rejected by the isEmpty check below.
        File soVerifyFile = getMegrezNativeVerifyFile(context);
        String softVersion = null;
        if (soVerifyFile == null) {
            return false;
        }
        if (soVerifyFile.exists() && soVerifyFile.length() != 0) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(soVerifyFile);
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(fileInputStream));
                // Only the first line is used as the expected digest. Any later lines are ignored.
                softVersion = bufferedReader.readLine();

            } catch (FileNotFoundException e) {
                LogUtils.log(e);
            } catch (Throwable e) {
                LogUtils.log(e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                }
            }

            if (TextUtils.isEmpty(softVersion)) {
                LogUtils.d(TAG + "checkSoMD5 null md5");
                return false;
            }

            LogUtils.d("file read md5 is:" + softVersion);
            File soFile = getMegrezNativeFile(context);
            // Passes the digest text and collectNative.so to MD5Utils.checkMD5. A null library
            // path fails the check without calling it.
            return soFile != null && MD5Utils.checkMD5(softVersion, soFile);
        } else {
            LogUtils.d(TAG + "verify file not valid");
            return false;
        }
    }

    //检查到so库有问题的时候，需要删除，将相关文件全部删除，并下次不再加载so
    private static void dealInvalidSo(Context context) {
        // Removes the loaded library, its verify file and any pending update copy, then has
        // CollectorJarManager delete its current zip file.
        File file = getMegrezNativeFile(context);
        if (file != null) {
            deleteFileIfExist(file);
        }

        file = getMegrezNativeVerifyFile(context);
        if (file != null) {
            deleteFileIfExist(file);
        }

        file = getMegrezNativeUpdateFile(context);
        if (file != null) {
            deleteFileIfExist(file);
        }

        CollectorJarManager.getInstance(context).doDeleteCurrentZipFile();
    }

    private static boolean deleteFileIfExist(File file) {
        // Returns false only for a null file or when delete() throws. An absent file counts as
        // success.
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            try {
                file.delete();
            } catch (Throwable e) {
                LogUtils.log(MegrezNativeLibManager.class, e);
                return false;
            }

            LogUtils.d(TAG + "delete existed old so file");

        }
        return true;
    }

    /**
     * 当sdk开始工作的时候，删除so库
     *
     * @param context context
     */
    static void deleteSoIfMarked(Context context) {
        // Defaults to false, so nothing is deleted unless the mark was written earlier.
        boolean needDelete = ConfigCenter.getConfigSharePreference(context)
                .getBoolean(PREF_KEY_NEED_DELETE_SO_FILE_WHEN_INIT, false);
        //1.需要删除，且文件真实存在，则删除便是

        if (needDelete) {
            File megrezNativeFile = getMegrezNativeFile(context);
            // The mark is cleared only when a path could be built. If getFileObj fails, the mark
            // stays for a later start.
            if (megrezNativeFile != null) {
                deleteFileIfExist(megrezNativeFile);
                removeDeleteMark(context);
            }
        }
    }

    //根据文件名和文件后缀得到文件对象
    private static File getFileObj(Context context, String filename, String suffix) {
        try {
            // The directory is "/repo/megrez/" followed by the process name, so each process keeps
            // its own copy of the library and verify files.
            String processName = ProcessInfoProvider.getInstance(context).getDirSafeProcessName();
            String path = "/repo/megrez/" + processName;
            j.a(CollectorManager.getContext(), CIPStorageCenterFileAdapter.CHANNEL, g.d, path);
            File file = e.a(context, CIPStorageCenterFileAdapter.CHANNEL, path, g.d);
            // Creates the directory on first use so that later writes to files inside it can
            // succeed.
            if (!file.exists()) {
                file.mkdirs();
            }
            return new File(file, filename + suffix);
        } catch (Throwable ignored) {
        }

        // Any Throwable while building the path ends here, so every caller must handle null.
        return null;
    }

    //获取加载的so库文件对象
    private static File getMegrezNativeFile(Context context) {
        return getFileObj(context, SO_NAME, SO_SUFFIX_NAME);
    }

    //获取更新的so库对象
    private static File getMegrezNativeUpdateFile(Context context) {
        return getFileObj(context, SO_UPDATE_NAME, SO_UPDATE_SUFFIX_NAME);
    }

    //获取校验so库对象
    private static File getMegrezNativeVerifyFile(Context context) {
        return getFileObj(context, SO_VERIFY_NAME, SO_VERIFY_SUFFIX);
    }

    //检查下载的collector.jar文件中是否包含了so库以及校验txt文件
    private static boolean isZipContainsSoAndMD5(File jar) {
        // Only entry names are inspected. In a zip with entries "lib/a.so" and "v.txt", both flags
        // become true and the method returns true; with the .so entry alone it returns false. A
        // zip that cannot be opened also yields false.
        boolean hasSo = false;
        boolean hasMD5 = false;
        if (jar != null && jar.exists()) {
            ZipFile zFile = null;
            try {
                zFile = new ZipFile(jar);
                Enumeration<? extends ZipEntry> entries = zFile.entries();
                String fileName;
                while (entries.hasMoreElements()) {
                    ZipEntry ze = entries.nextElement();
                    fileName = ze.getName();
                    if (fileName.endsWith(SO_UPDATE_SUFFIX_NAME)) {
                        hasSo = true;
                    }

                    if (fileName.endsWith(SO_VERIFY_SUFFIX)) {
                        hasMD5 = true;
                    }
                }
            } catch (ZipException e) {
                LogUtils.d("collectorjar zip format exception");
            } catch (Throwable e) {
                LogUtils.log(e);
            } finally {
                if (zFile != null) {
                    try {
                        zFile.close();
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }
                }
            }
        }
        return hasSo && hasMD5;
    }

    /**
     * 加载Native引擎
     *
     * @param context context
     * @return result
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    static boolean loadNativeLibrary(Context context) {
        //检查so库文件
        if (!checkSoFileExist(context)) {
            // A missing library returns false without deleting anything. Only a failed digest
            // check below wipes the files.
            LogUtils.d(TAG + "loadNativeLibrary so file not exist");
            return false;
        }

        // 1. check md5 ok
        if (!checkSoMD5(context)) {
            dealInvalidSo(context);
            LogUtils.d(TAG + "md5 verify failed,delete all file");
            return false;
        }

        LogUtils.d(TAG + "md5 check ok");

        // 2. load so lib
        File megrezNativeFile = getMegrezNativeFile(context);
        try {
            if (megrezNativeFile != null) {
                // System.load needs an absolute path. Load errors such as UnsatisfiedLinkError are
                // Throwables, so they are caught below and turn into false.
                System.load(megrezNativeFile.getAbsolutePath());
                LogUtils.d(TAG + "load native lib success");
                return true;
            }
        } catch (Throwable e) {
            LogUtils.log(MegrezNativeLibManager.class, e);
            return false;
        }

        return false;
    }

    //当sdk重启的时候需要将存在的so库删除
    private static void markNeedDeleteSoFileOnSdkStart(Context context) {
        // apply() stores the flag asynchronously, and the method returns before the write
        // finishes.
        ConfigCenter.getConfigSharePreference(context).edit()
                .putBoolean(PREF_KEY_NEED_DELETE_SO_FILE_WHEN_INIT, true).apply();
    }

    /**
     * 下载完新的collector.jar时候，处理对应的so库文件
     *
     * @param context context
     * @param jar     jar包对应的对象
     */
    public static void onNewZipDownloaded(final Context context, File jar) {
        LogUtils.d(TAG + "onNewZipDownloaded");
        //1. check zip contains so and md5 file
        if (!isZipContainsSoAndMD5(jar)) {
            LogUtils.d(TAG + "jar not contain so and MD5");
            // A zip without both files leaves the current library in place for now and only marks
            // it, so it is deleted at the next SDK start.
            markNeedDeleteSoFileOnSdkStart(context);
            return;
        }

        LogUtils.d(TAG + "the jar contains megrez so");

        // 2. unzip so and MD5
        if (!unZipSoAndMD5File(context, jar)) {
            LogUtils.d(TAG + "the megrez so unzip failed");

            // Removes any partly written collectNativeNew.so. nativeVerify.txt is not removed
            // here.
            File megrezNativeUpdateFile = getMegrezNativeUpdateFile(context);
            if (megrezNativeUpdateFile != null) {
                deleteFileIfExist(megrezNativeUpdateFile);
            }

            return;
        }

        LogUtils.d(TAG + "the megrez so unzip success");
        // reset megrez so delete mark flag here
        removeDeleteMark(context);
        // ensureInit runs later on the FakeMainThread handler, not on the thread that finished the
        // download.
        FakeMainThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                MegrezInit.ensureInit(context);
            }
        });
    }

    private static void removeDeleteMark(Context context) {
        ConfigCenter.getConfigSharePreference(context).edit()
                .putBoolean(PREF_KEY_NEED_DELETE_SO_FILE_WHEN_INIT, false).apply();
    }

    //将collector.jar对应的压缩包中的content解压出来
    private static boolean unZipSoAndMD5File(Context context, File jar) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(jar)));
            ZipEntry zipEntry;
            int num;
            byte[] buffer = new byte[4096];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();
                // Entries whose names contain "../" are skipped and not written.
                if (name.contains("../")) {
                    continue;
                }
                // Every .so entry is written to the same collectNativeNew.so, and every .txt entry
                // to nativeVerify.txt. When a zip has several matching entries, the last one wins.
                if (name.endsWith(SO_UPDATE_SUFFIX_NAME)) {
                    LogUtils.d(TAG
                            + "find so file in zip.now unzipping file to:"
                            + SO_UPDATE_NAME + SO_UPDATE_SUFFIX_NAME);
                    File megrezNativeSofile = getMegrezNativeUpdateFile(context);
                    if (megrezNativeSofile == null) {
                        // Returning from inside the try still runs the finally block, which closes
                        // the zip stream.
                        return false;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(megrezNativeSofile);
                    try {
                        // Copies the current entry in 4096-byte chunks until read returns -1 at
                        // the end of that entry.
                        while ((num = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, num);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }

                if (name.endsWith(SO_VERIFY_SUFFIX)) {
                    LogUtils.d(TAG
                            + "find so verify in zip.now unzipping file to:"
                            + SO_VERIFY_NAME + SO_VERIFY_SUFFIX);
                    File megrezNativeVerifyFile = getMegrezNativeVerifyFile(context);
                    if (megrezNativeVerifyFile == null) {
                        return false;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(megrezNativeVerifyFile);
                    try {
                        while ((num = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, num);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
        } catch (IOException e) {
            LogUtils.log(e);
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Throwable e) {
                    LogUtils.log(e);
                }
            }
        }
        return true;
    }

    /**
     * 更新so文件，将新的so文件，重命名为现存的so文件
     *
     * @param context context
     */
    static void updateNativeLib(Context context) {
        // When collectNativeNew.so exists, collectNative.so is deleted and the new file is renamed
        // into its place. Without an update file, the current library is kept.
        File so = getMegrezNativeFile(context);
        if (so != null) {
            File soNew = getMegrezNativeUpdateFile(context);
            if (soNew != null) {
                if (soNew.exists()) {
                    deleteFileIfExist(so);
                    soNew.renameTo(so);
                    LogUtils.d(TAG + "rename and update so file success");
                } else {
                    LogUtils.d(TAG + "new so file not exist");
                }
            }
        }
    }
}
