package app.bridge;

import android.os.SystemClock;

/**
 * The home WebView's navigation: the page it shows, whether the current load has started
 * (loadStarted) or already failed (errorShown), the failures in a row and the automatic retries made.
 */
public final class NavState {
    /** Waits before the automatic retries, in order; after the last one retries stop. */
    public static final long[] RETRY_DELAYS_MS = {2000L, 5000L, 15000L, 30000L, 60000L};

    public NavPage page = PendingPage.INSTANCE;
    public boolean loadStarted;
    public boolean errorShown;
    public int loadFailures;
    public int retryCount;

    public final void setFailure(LoadFailure failure, Integer httpStatus) {
        page = new FailedPage(failure, httpStatus, SystemClock.elapsedRealtime());
        errorShown = true;
        loadFailures++;
    }

    /** The wait before the next automatic retry, or null when the failure allows none or none is left. */
    public final Long retryDelay() {
        if (!(page instanceof FailedPage) || !((FailedPage) page).failure.retryable || retryCount >= RETRY_DELAYS_MS.length) {
            return null;
        }
        return Long.valueOf(RETRY_DELAYS_MS[retryCount]);
    }

    /** What the status overlay shows, or null when the WebView shows the page. */
    public final PageStatus pageStatus() {
        NavPage current = page;
        if (current instanceof LoadedPage) {
            return null;
        }
        if (!(current instanceof FailedPage)) {
            // Loading: the overlay stays until the WebView starts the page.
            if (loadStarted) {
                return null;
            }
            return new PageStatus(loadFailures > 0 ? StatusKind.SLOW : StatusKind.LOADING, true, null);
        }
        LoadFailure failure = ((FailedPage) current).failure;
        if (!failure.retryable) {
            return new PageStatus(StatusKind.FAILED, false, null);
        }
        Long delay = retryDelay();
        if (delay == null) {
            return new PageStatus(StatusKind.GAVE_UP, false, null);
        }
        long leftMs = ((FailedPage) current).failedAtMs + delay.longValue() - SystemClock.elapsedRealtime();
        int secondsLeft = (int) Math.max(0L, (leftMs + 999L) / 1000L);
        return new PageStatus(StatusKind.WILL_RETRY, false, Integer.valueOf(secondsLeft));
    }
}
