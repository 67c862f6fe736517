/*
 * Starts a picker or capture activity for a result and hands the outcome back. A returned data uri
 * is resolved to a file path through PictureFileUtils using the saved path. A missing intent or
 * uri yields null, and cancellation goes to onCancel.
 */
package com.sankuai.titans.result.v4.picture;

import android.content.Intent;
import android.net.Uri;

import com.sankuai.titans.result.PageConfig;
import com.sankuai.titans.result.picture.PictureFileUtils;
import com.sankuai.titans.result.v4.GetResultFragmentV4;

/**
 说明：GetPicture fragment
 */
public class GetPictureFragmentV4 extends GetResultFragmentV4 {

    /**
     * Overwritten by each launch, so only the most recent request's callback and path receive the
     * result.
     */
    private PageConfig callback;

    private String path;

    public void launch(Intent intent, int requestCode, String path2, PageConfig callback) {
        this.callback = callback;
        path = path2;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResult(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String realPath = PictureFileUtils.getRealPath(getActivity(), uri, path);
                if (callback != null) {
                    callback.onSuccess(realPath);
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    protected void onResultCanceled() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
