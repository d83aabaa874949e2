/*
 * Immutable record of six inputs taken at one moment: the voice-turn, speaking and media-playing
 * flags, the optional time media was last playing, whether the screen is interactive, and the
 * capture time. equals and hashCode cover all six fields, and toString lists them in constructor
 * order.
 */
package app.update;

import app.home.status.Strings;

public final class BusySnapshot {
    /**
     * Null when no last-playing time is known; equals treats two nulls as equal and hashCode
     * counts null as 0.
     */
    public final Long lastPlayingAtMillis;
    /**
     * This field is part of equality, so two snapshots with identical flags but different
     * nowMillis values are not equal.
     */
    public final long nowMillis;
    public final boolean mediaPlaying;
    public final boolean screenInteractive;
    public final boolean speaking;
    public final boolean voiceTurnActive;

    /**
     * The argument order differs from the field declaration order, so callers must pass
     * voiceTurnActive first and nowMillis last.
     */
    public BusySnapshot(boolean voiceTurnActive, boolean speaking, boolean mediaPlaying, Long lastPlayingAtMillis, boolean screenInteractive, long nowMillis) {
        this.voiceTurnActive = voiceTurnActive;
        this.speaking = speaking;
        this.mediaPlaying = mediaPlaying;
        this.lastPlayingAtMillis = lastPlayingAtMillis;
        this.screenInteractive = screenInteractive;
        this.nowMillis = nowMillis;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BusySnapshot)) {
            return false;
        }
        BusySnapshot busySnapshot = (BusySnapshot) obj;
        if (this.voiceTurnActive != busySnapshot.voiceTurnActive) {
            return false;
        }
        if (this.speaking != busySnapshot.speaking) {
            return false;
        }
        if (this.mediaPlaying != busySnapshot.mediaPlaying) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lastPlayingAtMillis, busySnapshot.lastPlayingAtMillis)) {
            return false;
        }
        if (this.screenInteractive != busySnapshot.screenInteractive) {
            return false;
        }
        return this.nowMillis == busySnapshot.nowMillis;
    }

    public final int hashCode() {
        // Folds the flags in constructor order, passing 31 to Strings.hashWithBoolean at each
        // step; nowMillis is added last.
        int hash = Strings.hashWithBoolean(Strings.hashWithBoolean(Boolean.hashCode(this.voiceTurnActive) * 31, 31, this.speaking), 31, this.mediaPlaying);
        Long lastPlaying = this.lastPlayingAtMillis;
        return Long.hashCode(this.nowMillis) + Strings.hashWithBoolean((hash + (lastPlaying == null ? 0 : lastPlaying.hashCode())) * 31, 31, this.screenInteractive);
    }

    public final String toString() {
        return "BusySnapshot(voiceTurnActive=" + this.voiceTurnActive + ", speaking=" + this.speaking + ", mediaPlaying=" + this.mediaPlaying + ", lastPlayingAtMillis=" + this.lastPlayingAtMillis + ", screenInteractive=" + this.screenInteractive + ", nowMillis=" + this.nowMillis + ')';
    }
}
