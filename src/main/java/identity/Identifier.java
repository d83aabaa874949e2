package identity;

/** Marks a use-case configuration that identifies its target (camera library copy). */
public interface Identifier {
}
