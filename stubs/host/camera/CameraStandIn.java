package host.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the device camera, which does not exist here: what the lens "sees" is the image (or
 * video) file handed to {@link #setImage(File)} by whoever drives the app (a test, a debug
 * setting). Still shots copy that file; preview frames are decoded from it, or are the bitmap
 * handed to {@link #setFrame(Bitmap)}.
 */
public final class CameraStandIn {

    private static volatile File image;
    private static volatile Bitmap frame;

    private CameraStandIn() {
    }

    public static void setImage(File file) {
        image = file;
    }

    /** Preview frames show this picture instead of the image file's. */
    public static void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    /** The file in front of the lens, or null when there is no camera picture. */
    public static File image() {
        File current = image;
        return current != null && current.isFile() ? current : null;
    }

    /** One preview frame, or null when there is nothing to see. */
    public static Bitmap frame() {
        if (frame != null) {
            return frame;
        }
        File current = image();
        return current == null ? null : BitmapFactory.decodeFile(current.getAbsolutePath());
    }
}
