package q2;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** MatchResult.groupValues: group i's text, "" for a group that did not take part. */
public final class d_2 extends AbstractList<String> {
    public final Matcher matcher;

    public d_2(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public String get(int index) {
        String group = matcher.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
