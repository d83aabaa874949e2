package app.channels;

import kotlinx.coroutines.channels.BufferOverflow;

/** What a full channel buffer does on send: the modes of kotlinx BufferOverflow. */
public enum OverflowMode {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;

    public final BufferOverflow toBufferOverflow() {
        return BufferOverflow.valueOf(name());
    }
}
