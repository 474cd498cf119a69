// Stand-in for CameraX's androidx.camera.core.UseCase (camera-core, not served): what
// ProcessCameraProvider binds to a lifecycle.
package androidx.camera.core;

public abstract class UseCase {
}
