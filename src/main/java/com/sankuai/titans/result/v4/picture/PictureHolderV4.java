/*
 * Builds media-store pick intents and camera capture intents and runs them through one shared
 * GetPictureFragmentV4 obtained from getFragment. The pick methods pass the path that the fragment
 * resolves straight to the caller. The capture methods first settle on an output file, then choose
 * an output uri by platform: a FileProvider uri when the file-provider flag is set (images only),
 * a media-store entry above Android P, a FileProvider uri from Android N through P, and a plain
 * file uri below N. Their wrapper callback then resolves the path from that output uri rather than
 * from the returned intent.
 */
package com.sankuai.titans.result.v4.picture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.sankuai.titans.result.PageConfig;
import com.sankuai.titans.result.picture.PictureFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 说明：GetPictureFragment holder
 */
public class PictureHolderV4 extends com.sankuai.titans.result.v4.FragmentHolder {

    public PictureHolderV4(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected Fragment createFragment() {
        return newFragment();
    }

    protected GetPictureFragmentV4 newFragment() {
        return new GetPictureFragmentV4();
    }

    /**
     * 选择图片
     */
    public void pickImage(int requestCode, String path, PageConfig callback) {
        // Opens the system picker over external image storage; the chosen item's uri comes back as
        // the intent data that GetPictureFragmentV4 resolves.
        Intent intent =
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        GetPictureFragmentV4 fragment = (GetPictureFragmentV4) getFragment();
        fragment.launch(intent, requestCode, path, callback);
    }

    /**
     * 选择视频
     */
    public void pickVideo(int requestCode, String path, PageConfig callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        GetPictureFragmentV4 fragment = (GetPictureFragmentV4) getFragment();
        fragment.launch(intent, requestCode, path, callback);
    }

    /**
     * 拍摄照片
     */
    public void captureImage(int requestCode, String path, File file,
                             final PageConfig callback) {
        // With no file given, one is created in the pictures directory. If creation fails, only a
        // media-store entry can take the capture; where the uri needs the file, the request is
        // reported as canceled.
        final File f = file;
        if (f == null) {
            try {
                file = PictureFileUtils.createMediaFile(Environment.DIRECTORY_PICTURES);
            } catch (IOException e) {
                // The condition matches the branches below that build a uri from the file: the
                // file-provider path and every release up to P. Only above P without the flag can
                // a null file go on, to createMediaUri.
                if (PictureFileUtils.useFileProvider() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
            }
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; the request
        // then ends in onCancel in the else branch.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            Uri tmpUri = null;
            // The flag is tested first, so it takes precedence over the Android Q branch even on
            // newer releases. Unlike that branch, it adds no write-permission grant flag.
            if (PictureFileUtils.useFileProvider()) {
                // For a package named com.example.app the authority becomes
                // com.example.app.titans.fileprovider. It must match a FileProvider declared under
                // that authority, or getUriForFile throws.
                String authority = activity.getApplicationInfo().packageName + ".titans.fileprovider";
                tmpUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, file);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {//android Q
                tmpUri = PictureFileUtils.createMediaUri(activity, true, file, path);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                // Lets the receiving camera app write to the output uri.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7
                String authority = activity.getApplicationInfo().packageName;
                authority += ".titans.fileprovider";
                tmpUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, file);
            } else {
                // Below Android N a raw file uri can still be passed to another app.
                tmpUri = Uri.fromFile(file);
            }
            final Uri uri = tmpUri;
            // A null uri sets no output extra, and the wrapper then reports null instead of a
            // path.
            if (uri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            final File finalFile = file;
            GetPictureFragmentV4 fragment = (GetPictureFragmentV4) getFragment();
            // The wrapper ignores the path that GetPictureFragmentV4 computed from the result
            // intent and resolves one from the output uri instead. It runs only when the fragment
            // reports success.
            fragment.launch(takePictureIntent, requestCode, path, new PageConfig() {
                @Override
                public void onSuccess(String realPath) {
                    if (callback != null) {
                        if (uri != null) {
                            realPath =
                                    PictureFileUtils.getRealPath(((GetPictureFragmentV4) getFragment()).getContext(), uri, path);
                            // When the uri cannot be resolved to a path, the file's absolute path
                            // is used. finalFile is null when no file was passed and creation
                            // failed above Android P.
                            if (TextUtils.isEmpty(realPath) && finalFile != null) {
                                realPath = finalFile.getAbsolutePath();
                            }
                            callback.onSuccess(realPath);
                        } else {
                            callback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * 录制视频
     *
     * @param videoQuality   视频质量 0 低 1 高
     * @param durationLimit 录制视频时长限制 <= 0 系统默认
     */
    @SuppressLint("QueryPermissionsNeeded")
    public void captureVideo(int requestCode, String path, File file, final int videoQuality, final int durationLimit, final PageConfig callback) {
        // With no file given, one is created in the movies directory. If creation fails, only a
        // media-store entry can take the capture; where the uri needs the file, the request is
        // reported as canceled.
        final File f = file;
        if (f == null) {
            try {
                file = PictureFileUtils.createMediaFile(Environment.DIRECTORY_MOVIES);
            } catch (IOException e) {
                // Unlike captureImage there is no file-provider branch here, so only releases up
                // to P need the file.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
            }
        }
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            Uri tmpUri = null;
            // For video, Android Q and later always use a media-store entry, whatever the
            // file-provider flag says.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {//android Q
                tmpUri = PictureFileUtils.createMediaUri(activity, false, file, path);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7
                String authority = activity.getApplicationInfo().packageName;
                authority += ".titans.fileprovider";
                tmpUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, file);
            } else {
                tmpUri = Uri.fromFile(file);
            }
            final Uri uri = tmpUri;
            if (uri != null) {
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Quality and duration limit are set only when an output uri exists; with a null
                // uri neither extra is added.
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
                if (durationLimit > 0) {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
                }
            }
            final File finalFile = file;
            GetPictureFragmentV4 fragment = (GetPictureFragmentV4) getFragment();
            // Same wrapper as in captureImage: the path is resolved from the output uri, falling
            // back to the created file.
            fragment.launch(takeVideoIntent, requestCode, path, new PageConfig() {
                @Override
                public void onSuccess(String realPath) {
                    if (callback != null) {
                        if (uri != null) {
                            realPath =
                                    PictureFileUtils.getRealPath(((GetPictureFragmentV4) getFragment()).getContext(), uri, path);
                            if (TextUtils.isEmpty(realPath) && finalFile != null) {
                                realPath = finalFile.getAbsolutePath();
                            }
                            callback.onSuccess(realPath);
                        } else {
                            callback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
