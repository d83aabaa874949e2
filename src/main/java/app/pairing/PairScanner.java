package app.pairing;

import android.util.Log;

import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.home.status.DispatchRunnable;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.functions.Function1;

/**
 * The pairing screen's QR scanner: the camera preview and a frame analysis bound to the activity's
 * lifecycle, each frame decoded on its own thread, and each code found handed to onResult on the
 * main thread while the scanner is still started.
 */
public final class PairScanner {
    public final AppCompatActivity activity;
    public final PreviewView preview;
    public final Function1 onResult;
    // Frames are analysed here, one at a time.
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Set when a start is asked for and cleared by stop(); results arriving after stop are dropped.
    public boolean starting;
    public boolean closed;
    private androidx.camera.lifecycle.ProcessCameraProvider provider;

    public PairScanner(AppCompatActivity activity, PreviewView preview, Function1 onResult) {
        this.activity = activity;
        this.preview = preview;
        this.onResult = onResult;
    }

    /** Binds preview and analysis to the activity, replacing whatever was bound before. */
    public void bindCamera(androidx.camera.lifecycle.ProcessCameraProvider provider) {
        this.provider = provider;
        provider.unbindAll();
        provider.bindToLifecycle(activity, preview, executor, this::analyze);
    }

    public void stop() {
        starting = false;
        androidx.camera.lifecycle.ProcessCameraProvider bound = provider;
        provider = null;
        if (bound != null) {
            try {
                bound.unbindAll();
            } catch (RuntimeException e) {
                Log.w("RaldatixOsPairScan", "camera not stopped: ".concat(e.getClass().getSimpleName()));
            }
        }
    }

    private void analyze(byte[] luminance, int width, int height) {
        String text = decode(luminance, width, height);
        if (text != null) {
            ContextCompat.getMainExecutor(activity).execute(new DispatchRunnable(this, 12, text));
        }
    }

    /** The text of the QR code in a frame's luminance plane, or null when none is found. */
    public static String decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), ScanConfig.DECODE_HINTS).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
