package camera.sharing;

import cameraimpl.AeState;
import cameraimpl.AfState;
import cameraimpl.AwbState;
import cameraimpl.CaptureMetadata;
import cameraimpl.TagBundle;

/**
 * Wraps metadata that may be null and adds a tag bundle. With null metadata the AE, AF and AWB
 * states report UNKNOWN.
 */
public final class CaptureMetadataWrapper implements CaptureMetadata {
    public final CaptureMetadata mCaptureMetadata;
    public final TagBundle mTagBundle;

    public CaptureMetadataWrapper(CaptureMetadata captureMetadata, TagBundle tagBundle) {
        this.mCaptureMetadata = captureMetadata;
        this.mTagBundle = tagBundle;
    }

    @Override
    public final AeState getAeState() {
        CaptureMetadata captureMetadata = this.mCaptureMetadata;
        return captureMetadata != null ? captureMetadata.getAeState() : AeState.UNKNOWN;
    }

    @Override
    public final AfState getAfState() {
        CaptureMetadata captureMetadata = this.mCaptureMetadata;
        return captureMetadata != null ? captureMetadata.getAfState() : AfState.UNKNOWN;
    }

    @Override
    public final AwbState getAwbState() {
        CaptureMetadata captureMetadata = this.mCaptureMetadata;
        return captureMetadata != null ? captureMetadata.getAwbState() : AwbState.UNKNOWN;
    }

    @Override
    public final TagBundle getTagBundle() {
        // Always the wrapper's own bundle, never taken from the wrapped metadata.
        return this.mTagBundle;
    }

    @Override
    public final long getTimestamp() {
        CaptureMetadata captureMetadata = this.mCaptureMetadata;
        if (captureMetadata != null) {
            return captureMetadata.getTimestamp();
        }
        // Unlike the states, the timestamp has no fallback, so reading it with null metadata
        // throws.
        throw new IllegalStateException("No timestamp is available.");
    }
}
