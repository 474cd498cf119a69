// Stand-in for CameraX's androidx.camera.core.ImageCaptureException (camera-core, not served).
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
