package app.channels;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.channels.ChannelKt;

/** A buffered channel that never suspends senders: when full it drops as the overflow mode says. */
public final class DroppingBufferChannel extends BufferChannel {
    public DroppingBufferChannel(int capacity, OverflowMode overflow, Function1 onUndeliveredElement) {
        super(ChannelKt.Channel(capacity, overflow.toBufferOverflow(), onUndeliveredElement));
    }
}
