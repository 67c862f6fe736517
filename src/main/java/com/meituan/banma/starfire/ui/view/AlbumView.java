/*
 * Results from the permission request and the picker arrive at the host Activity, not at this
 * view. The host must therefore forward onRequestPermissionsResult and onActivityResult here. The
 * returned content Uri is resolved to a file path through a MediaStore query before it reaches the
 * listener.
 */
package com.meituan.banma.starfire.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Album entry of the scan screen: a tap asks for storage access (request code 0) and opens the
 * picture picker; the picked picture's file path goes to the listener.
 */
public class AlbumView extends FrameLayout {

    /**
     * onActivityResult ignores every other request code, so results meant for the host pass
     * through untouched.
     */
    private static final int REQUEST_PICK = 0x0a1b;

    private ResultListener resultListener;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpen();
            }
        });
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    private void checkPermissionAndOpen() {
        // The view's context must be an Activity; otherwise this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAlbum(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    private void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Only the first grant result is checked. A denial, or an empty array from an interrupted
     * request, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openAlbum((Activity) getContext());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a listener the result is dropped, even when it carries this request code.
        if (requestCode != REQUEST_PICK || resultListener == null) {
            return;
        }
        // A null data intent, a null Uri or a non-OK result all report cancellation with a null
        // path.
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            resultListener.onCancelled(null);
            return;
        }
        // The Uri's own path is the fallback when the query returns no cursor or no row. Otherwise
        // the DATA column of the first row replaces it.
        String path = uri.getPath();
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        resultListener.onPicked(path);
    }

    public interface ResultListener {
        void onPicked(String path);

        void onCancelled(String path);
    }
}
