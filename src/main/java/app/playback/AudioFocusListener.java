package app.playback;

import android.media.AudioManager;

/** Keeps the focus bookkeeping of the page's player in step with focus changes. */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
  public final AudioFocusController controller;

  public AudioFocusListener(AudioFocusController controller) {
    this.controller = controller;
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    AudioFocusController controller = this.controller;
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        controller.resumeOnFocus = false;
        return;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        // A short loss: playback may come back with the focus.
        controller.resumeOnFocus = controller.playing;
        return;
      case AudioManager.AUDIOFOCUS_LOSS:
        // A lasting loss ends this request; the next playing snapshot asks again.
        controller.resumeOnFocus = false;
        controller.focusRequest = null;
        return;
      default:
    }
  }
}
