package standin.camera;

import android.os.Handler;
import android.os.Looper;

import com.meituan.android.yoda.bean.FeLiveType;

/**
 * Stand-in for the front camera of the face step (a device). The page sets the liveness actions
 * it will ask for and the one it asks for now ("which"), then starts the preview; while the preview
 * runs, each frame handed in (by a test, standing for the person in front of the camera) goes to
 * the page's frame listener on the main thread with the action the face in it performs.
 */
public class FaceCameraManager {
    /** Receives the preview's frames. */
    public interface FrameListener {
        void onPreviewStarted();

        void onFrame(byte[] image, int action);
    }

    private static FaceCameraManager previewing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameListener listener;
    public boolean videoRecord;
    private int[] actionSeq;
    private FeLiveType feLiveType;
    private int which;

    public FaceCameraManager(FrameListener listener) {
        this.listener = listener;
    }

    /** The camera whose preview runs now, or null. */
    public static synchronized FaceCameraManager previewing() {
        return previewing;
    }

    public void setActionSeq(int[] actionSeq) {
        this.actionSeq = actionSeq;
    }

    public void setFeLiveType(FeLiveType feLiveType) {
        this.feLiveType = feLiveType;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    /** The action the page asks the person for now. */
    public int getWhich() {
        return which;
    }

    public void startPreview() {
        synchronized (FaceCameraManager.class) {
            previewing = this;
        }
        listener.onPreviewStarted();
    }

    public void stopPreview() {
        synchronized (FaceCameraManager.class) {
            if (previewing == this) {
                previewing = null;
            }
        }
    }

    /** Hands in one frame; false when no preview runs. */
    public boolean deliverFrame(final byte[] image, final int action) {
        synchronized (FaceCameraManager.class) {
            if (previewing != this) {
                return false;
            }
        }
        handler.post(() -> listener.onFrame(image, action));
        return true;
    }
}
