package app.channels;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

/**
 * A kotlinx channel with a buffer of the given capacity (0 = rendezvous, Integer.MAX_VALUE =
 * unlimited) that suspends senders when full.
 */
public class BufferChannel {
    public final Channel channel;

    public BufferChannel(int capacity, Function1 onUndeliveredElement) {
        this(ChannelKt.Channel(capacity, BufferOverflow.SUSPEND, onUndeliveredElement));
    }

    protected BufferChannel(Channel channel) {
        this.channel = channel;
    }
}
