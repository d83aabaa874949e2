package capture;

/** What CommandCapture.capture decides after each frame; the order is relied on by the dispatch code. */
public enum CaptureVerdict {
    Continue,
    EndOfSpeech,
    NoSpeech,
    MaxLength
}
