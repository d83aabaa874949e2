package app.media;

import org.json.JSONObject;

/** The outcome of the last Audible start, as reported to the page. */
public final class LastStart {
  public final LaunchResult result;
  public final JSONObject details;

  public LastStart(LaunchResult result, JSONObject details) {
    this.result = result;
    this.details = details;
  }
}
