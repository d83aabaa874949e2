package app.transform;

import androidx.arch.core.util.Function;

/** A function from one value to another, applied to a completed result. */
public interface FSource extends Function<Object, Object> {
}
