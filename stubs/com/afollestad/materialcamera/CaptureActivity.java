package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import host.camera.CameraStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for MaterialCamera's camera screen (outside library, not served): there is no camera
 * here, so a shot is a copy of the file in front of {@link CameraStandIn}. The copy is saved under
 * the cache's MaterialCamera folder and returned as the result's data Uri, as the camera screen
 * does; without a camera picture the result carries an "mcam_error" exception.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean stillShot = getIntent().getBooleanExtra(MaterialCamera.STILL_SHOT, false);
        Intent result = new Intent();
        try {
            File source = CameraStandIn.image();
            if (source == null) {
                throw new IOException("No camera available");
            }
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File saveDir = new File(dir, "MaterialCamera");
            //noinspection ResultOfMethodCallIgnored
            saveDir.mkdirs();
            File output = new File(saveDir, System.currentTimeMillis() + (stillShot ? ".jpg" : ".mp4"));
            copy(source, output);
            result.setDataAndType(Uri.fromFile(output), stillShot ? "image/jpeg" : "video/mp4");
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            result.putExtra(MaterialCamera.ERROR_EXTRA, e);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
