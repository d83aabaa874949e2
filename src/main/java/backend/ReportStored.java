package backend;

import api.ApiResult;

/** The server stored the hang report. */
public final class ReportStored extends ApiResult {
    public static final ReportStored INSTANCE = new ReportStored();

    private ReportStored() {
    }
}
