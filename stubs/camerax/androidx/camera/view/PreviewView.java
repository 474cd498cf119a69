// Stand-in for CameraX's androidx.camera.view.PreviewView (camera-view, not served): a plain
// FrameLayout for layouts; it shows no camera frames.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A surface provider that belongs to this view.
     */
    public Preview.SurfaceProvider createSurfaceProvider() {
        return new Preview.SurfaceProvider() {
            @Override
            public String toString() {
                return "SurfaceProvider of " + PreviewView.this;
            }
        };
    }
}
