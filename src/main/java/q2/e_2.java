package q2;

import java.util.regex.Matcher;

/** kotlin.text MatchResult over a java.util.regex.Matcher; a() is groupValues. */
public final class e_2 {
    public final Matcher matcher;
    public final CharSequence input;

    public e_2(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public final d_2 a() {
        return new d_2(matcher);
    }
}
