package app.offline;

/** Outcome of one episode download: Done, Failed or Declined. */
public interface DownloadResult {
}
