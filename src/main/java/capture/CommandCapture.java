package capture;

/**
 * Records the spoken command after a wake. While listening, feed keeps the last PRE_ROLL_SAMPLES in a
 * ring, so beginCapture can start the command with the audio just before it. capture then appends
 * frames and ends the command by level: speech starts at the first frame at or above
 * SPEECH_DBFS after the lead gate (the chime plays meanwhile), and ends after END_SILENCE_MS
 * below it; no speech within NO_SPEECH_MS, or MAX_MS in all, end it too.
 */
public final class CommandCapture {

    public static final int PRE_ROLL_SAMPLES = 4000;
    public static final long LEAD_GATE_MS = 200L;
    public static final double SPEECH_DBFS = -45.0d;
    public static final long END_SILENCE_MS = 800L;
    public static final long NO_SPEECH_MS = 5000L;
    public static final long MAX_MS = 10000L;

    public final int sampleRate = 16000;
    public final short[] buffer = new short[(int) (MAX_MS * 16000 / 1000) + PRE_ROLL_SAMPLES];
    public int bufferLength;
    /** Samples captured since beginCapture, pre-roll included. */
    public long sampleCount;
    public long effectivePreRollUs;
    public Long leadGateMs;
    /** Milliseconds from the end of the lead gate to the first speech frame. */
    public Long startGapMs;
    /** Level of the frame that started speech; -120 until speech starts. */
    public double startRmsDbfs = -120.0d;
    /** Milliseconds from the start of capture to the first speech frame. */
    public Long speechStartMs;

    private final short[] preRoll = new short[PRE_ROLL_SAMPLES];
    private int preRollNext;
    private int preRollFilled;
    private long preRollSamples;
    private long lastSpeechSample;

    /** Keeps the newest samples as pre-roll for the next command. */
    public final void feed(short[] samples, int count) {
        for (int index = 0; index < count; index++) {
            preRoll[preRollNext] = samples[index];
            preRollNext = (preRollNext + 1) % PRE_ROLL_SAMPLES;
        }
        preRollFilled = Math.min(PRE_ROLL_SAMPLES, preRollFilled + count);
    }

    public final void beginCapture() {
        int start = (preRollNext - preRollFilled + PRE_ROLL_SAMPLES) % PRE_ROLL_SAMPLES;
        for (int index = 0; index < preRollFilled; index++) {
            buffer[index] = preRoll[(start + index) % PRE_ROLL_SAMPLES];
        }
        bufferLength = preRollFilled;
        preRollSamples = preRollFilled;
        sampleCount = preRollFilled;
        effectivePreRollUs = preRollSamples * 1000000L / sampleRate;
        leadGateMs = LEAD_GATE_MS;
        startGapMs = null;
        startRmsDbfs = -120.0d;
        speechStartMs = null;
        lastSpeechSample = 0;
        preRollFilled = 0;
    }

    public final CaptureVerdict capture(short[] samples, int count) {
        int room = buffer.length - bufferLength;
        int copied = Math.min(room, count);
        System.arraycopy(samples, 0, buffer, bufferLength, copied);
        bufferLength += copied;
        long frameStart = sampleCount - preRollSamples;
        sampleCount += count;
        long liveSamples = sampleCount - preRollSamples;
        double sumSquares = 0.0d;
        for (int index = 0; index < count; index++) {
            double value = samples[index] / 32768.0d;
            sumSquares += value * value;
        }
        double dbfs = count > 0 && sumSquares > 0.0d ? 10.0d * Math.log10(sumSquares / count) : -120.0d;
        long frameStartMs = frameStart * 1000 / sampleRate;
        if (frameStartMs >= LEAD_GATE_MS && dbfs >= SPEECH_DBFS) {
            if (speechStartMs == null) {
                speechStartMs = frameStartMs;
                startGapMs = frameStartMs - LEAD_GATE_MS;
                startRmsDbfs = dbfs;
            }
            lastSpeechSample = liveSamples;
        }
        long liveMs = liveSamples * 1000 / sampleRate;
        if (room <= count || liveMs >= MAX_MS) {
            return CaptureVerdict.MaxLength;
        }
        if (speechStartMs == null) {
            return liveMs >= NO_SPEECH_MS ? CaptureVerdict.NoSpeech : CaptureVerdict.Continue;
        }
        if ((liveSamples - lastSpeechSample) * 1000 / sampleRate >= END_SILENCE_MS) {
            return CaptureVerdict.EndOfSpeech;
        }
        return CaptureVerdict.Continue;
    }

    public final void reset() {
        bufferLength = 0;
        sampleCount = 0;
        preRollSamples = 0;
        lastSpeechSample = 0;
    }
}
