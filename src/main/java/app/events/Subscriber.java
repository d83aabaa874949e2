package app.events;

/** A receiver of published events; MultiAdapter takes this role for one of its kinds. */
public interface Subscriber {
}
