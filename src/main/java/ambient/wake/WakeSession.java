package ambient.wake;

import android.os.SystemClock;

import api.SessionInfo;

/**
 * One wake-word session. Boxed fields stay null until that step is recorded. The key, the start
 * times and the creation clock are fixed when the session is built.
 */
public final class WakeSession {
   public Long transcribeStartedAt;
   public Long transcribeEndedAt;
   public Long commandStartedAt;
   public Long commandEndedAt;
   public Integer audioFrameCount;
   public Long replyStartedAt;
   public Long replyEndedAt;
   public Integer httpStatus;
   public String errorMessage;
   public String errorCode;
   public UpdatePhase phase;
   public boolean cancelled;
   public Long speechEndedAt;
   public boolean transcribed;
   public boolean handled;
   public Long uploadStartedAt;
   public Long uploadEndedAt;
   public boolean timedOut;
   public String transcript;
   public Boolean locked;
   public Long latencyMillis;
   public String requestId;
   public String intent;
   public String reply;
   public String appPath;
   public String url;
   public String view;
   public SessionInfo sessionInfo;
   public String source;
   public String outcome;
   public final String key;
   public final long startedAt;
   public final Long triggeredAt;
   public final Long audioStartedAt;
   /**
    * Read from elapsedRealtime, which is monotonic and keeps counting through sleep. Ages measured
    * from it survive wall-clock changes.
    */
   public final long createdElapsed;
   public boolean pending;

   public WakeSession(String key, long startedAt, Long triggeredAt, Long audioStartedAt) {
      this.key = key;
      this.startedAt = startedAt;
      this.triggeredAt = triggeredAt;
      this.audioStartedAt = audioStartedAt;
      this.createdElapsed = SystemClock.elapsedRealtime();
      // Every new session starts out pending.
      this.pending = true;
   }
}
