package app.fragment;

/** A fragment host whose controller dispatches the pending lifecycle events. */
public abstract class ComponentHost {
    public ComponentHost controller;

    public abstract void dispatch();
}
