package outcome;

/** A listen-controller action: the component that took the microphone heard the command. */
public final class SpeechAcceptedAction {
    public static final SpeechAcceptedAction INSTANCE = new SpeechAcceptedAction();

    private SpeechAcceptedAction() {
    }
}
