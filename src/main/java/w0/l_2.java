package w0;

import android.widget.TextView;

/** TextViewCompat (API 23): break strategy and hyphenation frequency. */
public final class l_2 {

    public static int a(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int d(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
