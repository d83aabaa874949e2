package completion;

/** A waiter released from a cancellation callback: fire(owner) releases it for owner. */
public interface CompletionSignal {

    void fire(Object owner);
}
