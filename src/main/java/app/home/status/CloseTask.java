package app.home.status;

import android.media.ToneGenerator;
import android.util.Log;

import app.bridge.AppChooserController;
import androidx.camera.core.SurfaceOutput;

/** Posted cleanup steps; kind picks the step from its call site. */
public final class CloseTask implements Runnable {
    public final int kind;
    public final Object target;

    public CloseTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((SurfaceOutput) target).close();
                return;
            case 18:
                // The tone has played; the generator is released.
                ((ToneGenerator) target).release();
                return;
            case 21:
                Log.i("HomeActivity", "composer writes: " + target);
                return;
            default:
                ((AppChooserController) target).reset();
        }
    }
}
