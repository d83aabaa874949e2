package app.launch;

import app.home.status.StatusHelpers;

public final class NoOpAction extends StatusHelpers {

    /**
     * Shared single instance; the class has no fields to compare.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();
}
