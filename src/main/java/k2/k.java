package k2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Two stdlib shapes under one name: kotlin.jvm.internal.Ref.ObjectRef (no-arg, O is the captured
 * value) and kotlin.text.Regex (O is the compiled java.util.regex.Pattern).
 */
public final class k {
    public Object O;

    public k() {
    }

    public k(String pattern) {
        this.O = Pattern.compile(pattern);
    }

    /** Regex.find(input): the first match, or null. */
    public final q2.e_2 a(CharSequence input) {
        Matcher matcher = ((Pattern) O).matcher(input);
        return matcher.find() ? new q2.e_2(matcher, input) : null;
    }

    /** Regex.matches(input). */
    public final boolean b(CharSequence input) {
        return ((Pattern) O).matcher(input).matches();
    }

    /** Regex.replace(input, replacement). */
    public final String c(CharSequence input, String replacement) {
        return ((Pattern) O).matcher(input).replaceAll(replacement);
    }
}
