// Stand-in for CameraX's androidx.camera.core.Preview (camera-core, not served): the preview use
// case; it streams nothing.
package androidx.camera.core;

public final class Preview extends UseCase {
    private Preview() {
    }

    /**
     * Where preview frames would go (a PreviewView's provider).
     */
    public interface SurfaceProvider {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
