/*
 * IOException that StreamCopier throws once a copy passes maxBytes.
 */
package app.update;

import java.io.IOException;

public final class DownloadExceededException extends IOException {
    public DownloadExceededException(String message) {
        super(message);
    }
}
