package r;

import android.os.LocaleList;

/** The default locale's language tag for a custom tab's Accept-Language header. */
public final class b_2 {

    public static String a() {
        LocaleList locales = LocaleList.getAdjustedDefault();
        return locales.size() > 0 ? locales.get(0).toLanguageTag() : null;
    }
}
