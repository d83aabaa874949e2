/*
 * Mutable record of one wake interaction: timestamps, durations, counts, flags and outcome strings
 * that other code fills in as the interaction proceeds. Only key, createdAt, wakeToCaptureMs,
 * speechStartMs and handoffStartedAt are fixed at construction. A new session starts pending with
 * its hand-off time taken from the boot-relative clock. Every other field starts as null or false
 * and has no logic or validation here.
 */
package ambient.wake;

import android.os.SystemClock;

import api.SessionInfo;
import server.OpenAppRequest;
import wake.WakeRoute;

public final class WakeSession {
   /**
    * Boxed types such as this Long stay null until a value is recorded, which separates "not
    * measured" from zero.
    */
   public Long transcribeStartedAt;
   public Long transcribeEndedAt;
   public Long commandStartedAt;
   public Long commandEndedAt;
   public Integer audioFrameCount;
   public Long replyStartedAt;
   public Long replyEndedAt;
   public Integer httpStatus;
   public String lastError;
   public String errorCode;
   public WakeRoute route;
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
   /**
    * Supplied by the caller; this class does not fix its clock base, unlike handoffStartedAt.
    */
   public final long createdAt;
   public final Long wakeToCaptureMs;
   public final Long speechStartMs;
   public final long handoffStartedAt;
   public boolean pending;
   public String endpoint;
   public Long preRollMs;
   public Long captureMs;
   public Long guardMs;
   public Long speechMs;
   public Integer thresholdRms;
   public Long uploadMs;
   public Long transcriptionMs;
   public Long micHandoffMs;
   public boolean micReady;
   public Long rearmMs;
   public String micTapBlocked;
   public Boolean broughtForward;
   public Long readyWaitMs;
   public String composerWrites;
   public String lockViewOutcome;
   public String detail;
   public String openLinkResult;
   public Long speechAcceptedAt;
   public String hint;
   public String lockViewPath;
   public String lockViewName;
   public String lockViewUrl;
   public OpenAppRequest openRequest;

   public WakeSession(String key, long createdAt, Long wakeToCaptureMs, Long speechStartMs) {
      this.key = key;
      this.createdAt = createdAt;
      this.wakeToCaptureMs = wakeToCaptureMs;
      this.speechStartMs = speechStartMs;
      // Milliseconds since boot, counting deep sleep; this is not wall-clock time, so compare it
      // only with other elapsedRealtime values.
      this.handoffStartedAt = SystemClock.elapsedRealtime();
      // A new session starts pending; nothing in this class clears the flag.
      this.pending = true;
   }
}
