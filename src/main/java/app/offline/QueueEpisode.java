/*
 * One episode from the parsed queue, identified by show id and episode guid and carrying its audio
 * path. Equality compares all three fields with null-safe checks. hashCode and toString follow the
 * same data-class pattern over the same three fields.
 */
package app.offline;

import app.home.status.Strings;

public final class QueueEpisode {
  public final String audioPath;
  public final String episodeGuid;
  public final String showId;

  public QueueEpisode(String showId, String episodeGuid, String audioPath) {
    this.showId = showId;
    this.episodeGuid = episodeGuid;
    this.audioPath = audioPath;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof QueueEpisode)) {
      return false;
    }
    QueueEpisode queueEpisode = (QueueEpisode) obj;
    return kotlin.jvm.internal.Intrinsics.areEqual(this.showId, queueEpisode.showId)
        && kotlin.jvm.internal.Intrinsics.areEqual(this.episodeGuid, queueEpisode.episodeGuid)
        && kotlin.jvm.internal.Intrinsics.areEqual(this.audioPath, queueEpisode.audioPath);
  }

  public final int hashCode() {
    return this.audioPath.hashCode()
        + Strings.hashString(
            this.showId.hashCode() * 31,
            31,
            this.episodeGuid);
  }

  public final String toString() {
    return Strings.appendValueAndClose(
        new StringBuilder("QueueEpisode(showId=").append(this.showId).append(", episodeGuid=")
            .append(this.episodeGuid).append(", audioPath="),
        this.audioPath, ")");
  }
}
