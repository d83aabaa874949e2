package callbacks;

import kotlin.jvm.functions.Function4;

/** kotlin.jvm.functions.Function4; onSample(a, b, c, d) is invoke(a, b, c, d). */
public interface SampleSink extends Function4 {

    Object onSample(Object first, Object second, Object third, Object fourth);

    @Override
    default Object invoke(Object first, Object second, Object third, Object fourth) {
        return onSample(first, second, third, fourth);
    }
}
