package app.bridge;

import kotlin.jvm.functions.Function2;

/** A bridge callback taking the page's two arguments. */
public interface BridgeBiHandler extends Function2 {
}
