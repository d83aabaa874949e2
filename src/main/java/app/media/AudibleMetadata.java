/*
 * A value holder for one title's display metadata: title, author, optional duration and optional
 * artwork bitmap, compared and hashed over all four fields.
 */
package app.media;

import android.graphics.Bitmap;

public final class AudibleMetadata {
  public final String title;
  public final String author;
  public final Long durationMs;
  public final Bitmap artwork;
  public AudibleMetadata(String title, String author, Long durationMs, Bitmap artwork) {
    this.title = title;
    this.author = author;
    this.durationMs = durationMs;
    this.artwork = artwork;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AudibleMetadata)) {
      return false;
    }
    AudibleMetadata that = (AudibleMetadata) other;
    // equals compares all four fields null-safely with areEqual.
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, that.title)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.author, that.author)) {
      return false;
    }
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.durationMs, that.durationMs)) {
      return false;
    }
    // Bitmap keeps Object identity here, so two copies of the same image are not equal.
    if (!kotlin.jvm.internal.Intrinsics.areEqual(this.artwork, that.artwork)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Unlike equals, hashCode calls title and author directly, so it needs both non-null; duration
    // and artwork add 0 when null.
    int v = (this.title.hashCode() * 31 + this.author.hashCode()) * 31 + (this.durationMs == null ? 0 : this.durationMs.hashCode());
    return v * 31 + (this.artwork == null ? 0 : this.artwork.hashCode());
  }

  public String toString() {
    return "AudibleMetadata(title=" + this.title + ", author=" + this.author + ", durationMs=" + this.durationMs + ", artwork=" + this.artwork + ")";
  }
}
