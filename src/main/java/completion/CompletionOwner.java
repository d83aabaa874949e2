package completion;

/** The outer object a cancellation callback keeps; the callback only checks it is not null. */
public interface CompletionOwner {
}
