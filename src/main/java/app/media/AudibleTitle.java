package app.media;

import kotlin.text.Regex;

/** An Audible title to play, named by its ASIN. */
public final class AudibleTitle {
  public static final Regex ASIN_PATTERN = new Regex("[A-Z0-9]{10}");
  public final String asin;
  public final String title;
  public final String author;

  public AudibleTitle(String asin, String title, String author) {
    this.asin = asin;
    this.title = title;
    this.author = author;
  }
}
