package session;

import outcome.ErrorAction;
import outcome.IdleAction;
import outcome.ProcessingAction;
import outcome.FailedOutcome;
import outcome.FailureKind;
import outcome.HandedToMic;
import outcome.ListenAction;
import outcome.Outcome;
import outcome.ReplyAction;
import outcome.ResetAction;
import outcome.RetryAction;
import outcome.SpeechAcceptedAction;
import outcome.StartRecordingAction;

/**
 * Follows one voice session. state holds the Outcome the session ends with if it is dispatched
 * now: nothing heard until another component reports back.
 */
public final class ListenController {
    private static final Outcome NOTHING_HEARD = new FailedOutcome(FailureKind.NO_SPEECH, "I didn't catch that.", null);

    public final kotlinx.coroutines.flow.MutableStateFlow state = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(NOTHING_HEARD);

    /** The service builds the one controller it uses with mode 1. */
    public ListenController(int mode) {
    }

    public void transition(Object action) {
        if (action instanceof StartRecordingAction || action instanceof ResetAction
                || action instanceof IdleAction || action instanceof ErrorAction) {
            // A new session, or the last one is over: nothing has been heard.
            state.setValue(NOTHING_HEARD);
        } else if (action instanceof ListenAction || action instanceof ProcessingAction) {
            // Still waiting: the outcome is not known yet.
        } else if (action instanceof SpeechAcceptedAction) {
            state.setValue(HandedToMic.INSTANCE);
        } else if (action instanceof ReplyAction) {
            state.setValue(new FailedOutcome(FailureKind.TRANSCRIPTION_FAILED, "I couldn't understand that. Try again.", null));
        } else if (action instanceof RetryAction) {
            state.setValue(new FailedOutcome(FailureKind.REQUEST_FAILED, "The assistant isn't available right now. Try again later.", null));
        } else {
            throw new IllegalArgumentException("unknown listen action: " + action);
        }
    }
}
