package app.bridge;

import kotlin.jvm.functions.Function1;

/** A bridge callback taking the page's one argument. */
public interface BridgeHandler extends Function1 {
}
