package w0;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/** TextViewCompat (API 24): the locale's decimal symbols. */
public final class m_2 {

    public static DecimalFormatSymbols a(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
