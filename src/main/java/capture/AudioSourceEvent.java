package capture;

/** What the microphone capture thread delivers: an AudioFrame or an AudioFailure. */
public abstract class AudioSourceEvent {
}
