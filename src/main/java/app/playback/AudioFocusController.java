package app.playback;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/** Audio focus held for the page's player while it plays. */
public final class AudioFocusController {
  public final AudioManager audioManager;
  public final AudioFocusListener focusListener;
  /** The granted AudioFocusRequest, or null while no focus is held. */
  public AudioFocusRequest focusRequest;
  public boolean playing;
  public boolean resumeOnFocus;

  public AudioFocusController(Context context) {
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    this.focusListener = new AudioFocusListener(this);
  }
}
