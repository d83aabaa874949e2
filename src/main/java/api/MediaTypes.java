package api;

import okhttp3.MediaType;

public final class MediaTypes {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /** Raw 16-bit little-endian mono PCM at 16 kHz. */
    public static final MediaType pcmAudio = MediaType.get("audio/l16; rate=16000; channels=1");

    private MediaTypes() {
    }
}
