/*
 * Config view over one OptionsBundle used for stream sharing. getConfig hands that bundle to the
 * UseCaseConfig, ImageOutputConfig and ThreadConfig interfaces this class implements.
 */
package camera.sharing;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.Config.Option;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.OptionsBundle;

import androidx.camera.core.internal.ThreadConfig;

import java.util.List;

public final class StreamSharingConfig implements UseCaseConfig, ImageOutputConfig, ThreadConfig {
    /**
     * Option keyed camerax.core.streamSharing.captureTypes, whose value type is List.
     */
    public static final Option OPTION_CAPTURE_TYPES = new Option("camerax.core.streamSharing.captureTypes", List.class, null);
    public final OptionsBundle mConfig;

    public StreamSharingConfig(OptionsBundle streamConfig) {
        this.mConfig = streamConfig;
    }

    /**
     * Returns the OptionsBundle given at construction, unchanged.
     */
    @Override
    public final Config getConfig() {
        return this.mConfig;
    }
}
