package capture;

/** count 16-bit mono samples at 16 kHz, freshly read from the microphone. */
public final class AudioFrame extends AudioSourceEvent {
    public final short[] samples;
    public final int count;

    public AudioFrame(short[] samples, int count) {
        this.samples = samples;
        this.count = count;
    }
}
