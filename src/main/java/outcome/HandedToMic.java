package outcome;

/** The command went to another component's microphone (the home screen or the overlay). */
public final class HandedToMic extends Outcome {
    public static final HandedToMic INSTANCE = new HandedToMic();

    private HandedToMic() {
    }
}
