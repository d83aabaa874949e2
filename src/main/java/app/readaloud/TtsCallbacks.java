/*
 * Gives engine events access to the shared UtteranceTracker that UtteranceDispatch updates when an
 * utterance finishes.
 */
package app.readaloud;

public final class TtsCallbacks {
    public final UtteranceTracker session;

    public TtsCallbacks(UtteranceTracker session) {
        this.session = session;
    }
}
