/*
 * Owns at most one AudioRecord and one reader thread at a time. start opens and starts recording,
 * then spawns the thread that reads frames and passes each one to handler. stop clears the fields
 * under the lock and tears everything down outside it. The reader keeps checking that recorder is
 * still the record it was given, so a thread from an earlier start exits quietly after a stop and
 * restart.
 */
package capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * The microphone: 16 kHz mono PCM16 through AudioRecord, read in 1280-sample (80 ms) frames on
 * its own thread. Each frame, or a failure, goes to the handler on that thread.
 */
public final class AudioSource {

    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_SAMPLES = 1280;

    public final kotlin.jvm.functions.Function1 handler;
    public volatile boolean running;
    private AudioRecord recorder;
    private Thread thread;

    public AudioSource(kotlin.jvm.functions.Function1 handler) {
        this.handler = handler;
    }

    /** Opens the microphone; running stays false when it cannot be opened. */
    public final synchronized void start() {
        if (running) {
            return;
        }
        AudioRecord record = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The buffer holds at least four frames of 16-bit samples, 1280 × 2 bytes × 4 = 10240
            // bytes, or the platform minimum if that is larger.
            int bufferBytes = Math.max(minBuffer, FRAME_SAMPLES * 2 * 4);
            record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
            // Both checks turn silent setup failures into exceptions, so the catch releases the
            // record and running stays false.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord did not initialize");
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("AudioRecord did not start recording");
            }
        } catch (RuntimeException failure) {
            Log.w("AudioSource", "could not open the microphone: " + failure.getMessage());
            if (record != null) {
                record.release();
            }
            return;
        }
        // The fields are set only after recording is confirmed; because start is synchronized, it
        // cannot interleave with stop's locked section.
        recorder = record;
        running = true;
        final AudioRecord active = record;
        thread = new Thread(() -> readLoop(active), "wake-audio");
        thread.start();
    }

    private void readLoop(AudioRecord record) {
        long startNanos = System.nanoTime();
        long delivered = 0;
        while (running && recorder == record) {
            // A fresh array for each frame means a handler can keep the samples without the next
            // read overwriting them.
            short[] samples = new short[FRAME_SAMPLES];
            int count;
            try {
                count = record.read(samples, 0, FRAME_SAMPLES);
            } catch (RuntimeException failure) {
                // A read that throws is treated like an error code, so it takes the failure path
                // below.
                count = AudioRecord.ERROR;
            }
            // Rechecked after the blocking read, so frames read during or after stop are dropped
            // instead of delivered.
            if (!running || recorder != record) {
                return;
            }
            if (count < 0) {
                // running is cleared before the handler runs, so the handler sees the source as
                // stopped.
                running = false;
                handler.invoke(new AudioFailure("The microphone stopped delivering audio (error " + count + ")."));
                return;
            }
            if (count == 0) {
                continue;
            }
            handler.invoke(new AudioFrame(samples, count));
            // Reads that return at once (no real device behind AudioRecord) are paced to real time.
            delivered += count;
            // For example, after 16000 delivered samples the next frame is due one second after
            // start; reads that already block until then do not sleep.
            long dueNanos = startNanos + delivered * 1000000000L / SAMPLE_RATE;
            long waitNanos = dueNanos - System.nanoTime();
            if (waitNanos > 0) {
                try {
                    // An interrupt from stop ends the loop during this sleep.
                    Thread.sleep(waitNanos / 1000000L, (int) (waitNanos % 1000000L));
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    /** Closes the microphone; frames stop before this returns unless called from the capture thread. */
    public final void stop() {
        AudioRecord record;
        Thread reader;
        synchronized (this) {
            running = false;
            record = recorder;
            reader = thread;
            recorder = null;
            thread = null;
        }
        // A stop called from the handler skips the join, since the reader would be waiting on
        // itself; otherwise the wait is bounded at one second.
        if (reader != null && reader != Thread.currentThread()) {
            reader.interrupt();
            try {
                reader.join(1000L);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        if (record != null) {
            // If stopping throws IllegalStateException, release still runs.
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
        }
    }
}
