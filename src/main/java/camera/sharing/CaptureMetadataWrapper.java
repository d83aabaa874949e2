/*
 * Pairs an optional camera capture result with a tag bundle: callers get the given tags, while the
 * 3A states and the timestamp come from the wrapped result. With no result wrapped, the AE, AF and
 * AWB states report UNKNOWN and the timestamp call throws.
 */
package camera.sharing;

import androidx.camera.core.impl.CameraCaptureMetaData.AeState;
import androidx.camera.core.impl.CameraCaptureMetaData.AfState;
import androidx.camera.core.impl.CameraCaptureMetaData.AwbState;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;

public final class CaptureMetadataWrapper implements CameraCaptureResult {
    public final CameraCaptureResult mCaptureMetadata;
    public final TagBundle mTagBundle;

    public CaptureMetadataWrapper(CameraCaptureResult captureMetadata, TagBundle tagBundle) {
        this.mCaptureMetadata = captureMetadata;
        this.mTagBundle = tagBundle;
    }

    @Override
    public final AeState getAeState() {
        CameraCaptureResult captureMetadata = this.mCaptureMetadata;
        // Missing metadata reads as UNKNOWN instead of failing, and AF and AWB below do the same.
        return captureMetadata != null ? captureMetadata.getAeState() : AeState.UNKNOWN;
    }

    @Override
    public final AfState getAfState() {
        CameraCaptureResult captureMetadata = this.mCaptureMetadata;
        return captureMetadata != null ? captureMetadata.getAfState() : AfState.UNKNOWN;
    }

    @Override
    public final AwbState getAwbState() {
        CameraCaptureResult captureMetadata = this.mCaptureMetadata;
        return captureMetadata != null ? captureMetadata.getAwbState() : AwbState.UNKNOWN;
    }

    @Override
    public final TagBundle getTagBundle() {
        // Tags always come from the wrapper, even when a wrapped result is present.
        return this.mTagBundle;
    }

    @Override
    public final long getTimestamp() {
        CameraCaptureResult captureMetadata = this.mCaptureMetadata;
        if (captureMetadata != null) {
            return captureMetadata.getTimestamp();
        }
        // With no wrapped result there is no timestamp to return, so the call fails with
        // IllegalStateException.
        throw new IllegalStateException("No timestamp is available.");
    }
}
