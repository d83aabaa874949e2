package app.collections;

import app.home.status.StatusHelpers;
import java.util.ArrayList;

/** A list whose text form marks a self-reference instead of recursing into it. */
public final class BuilderBackedList extends ArrayList {
    @Override
    public String toString() {
        return StatusHelpers.rangeToString(toArray(), 0, size(), this);
    }
}
