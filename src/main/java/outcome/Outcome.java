package outcome;

/** How a voice session ended; the listen controller's state and finishSession's input. */
public abstract class Outcome {
}
