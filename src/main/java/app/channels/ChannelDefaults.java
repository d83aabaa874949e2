package app.channels;

import kotlinx.coroutines.channels.Channel;

public final class ChannelDefaults {
    /** kotlinx's default buffer size (system property kotlinx.coroutines.channels.defaultBuffer, 64 if unset). */
    public static final int DEFAULT_CAPACITY = Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core();

    private ChannelDefaults() {
    }
}
