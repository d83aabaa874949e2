package capture;

/** The microphone stopped delivering audio; message says why. */
public final class AudioFailure extends AudioSourceEvent {
    public final String message;

    public AudioFailure(String message) {
        this.message = message;
    }
}
