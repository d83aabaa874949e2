package app.media;

import java.util.List;

public final class PendingRequestState {
  public final PlayRequest request;
  public final j2.l_2 callback;
  public final long startedAt;
  public final List items;
  public final PlayResult result;
  /**
   * These fields start at 0, false or null until assigned.
   */
  public int attempt;
  public boolean done;
  public i1.c_2 timer;
  public String token;
  public boolean cancelled;
  public PendingRequestState(PlayRequest request, j2.l_2 callback, long startedAt, List items, PlayResult result) {
    k2.g_2.e(request, "request");
    this.request = request;
    this.callback = callback;
    this.startedAt = startedAt;
    this.items = items;
    this.result = result;
  }
}
