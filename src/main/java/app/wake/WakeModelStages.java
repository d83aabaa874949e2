package app.wake;

import kotlin.jvm.functions.Function0;

/** Runs the stages of the wake model load and describes their failures. */
public final class WakeModelStages {

    /** The failure's message, or its class name when it has none. */
    public static String describe(Throwable failure) {
        String message = failure.getMessage();
        return message == null || message.trim().isEmpty() ? failure.getClass().getSimpleName() : message;
    }

    /**
     * Runs one step of a stage. A failure other than WakeModelException is wrapped so its message
     * names the stage and the step.
     */
    public static Object runStage(String stage, String step, Function0 block) throws WakeModelException {
        try {
            return block.invoke();
        } catch (Exception e) {
            if (e instanceof WakeModelException) {
                throw (WakeModelException) e;
            }
            throw new WakeModelException(stage + " " + step + " failed: " + describe(e), e);
        }
    }
}
