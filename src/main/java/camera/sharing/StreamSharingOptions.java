package camera.sharing;

import cameraimpl.Config;
import cameraimpl.ConfigProvider;
import cameraimpl.Option;
import cameraimpl.OptionsHolder;
import cameraimpl.StreamConfig;

import cameraimpl.Identifier;

import java.util.List;

public final class StreamSharingOptions implements ConfigProvider, OptionsHolder, Identifier {
    /**
     * Option for the capture types, with value type List and a null default.
     */
    public static final Option CAPTURE_TYPES = new Option("camerax.core.streamSharing.captureTypes", List.class, null);
    public final StreamConfig mConfig;

    public StreamSharingOptions(StreamConfig streamConfig) {
        this.mConfig = streamConfig;
    }

    /**
     * Returns the StreamConfig given at construction, unchanged.
     */
    @Override
    public final Config getConfig() {
        return this.mConfig;
    }
}
