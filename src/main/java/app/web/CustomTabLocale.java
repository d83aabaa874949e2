package app.web;

import android.os.LocaleList;

/** The default locale's language tag for a custom tab's Accept-Language header. */
public final class CustomTabLocale {

    private CustomTabLocale() {
    }

    public static String defaultLanguageTag() {
        LocaleList locales = LocaleList.getAdjustedDefault();
        return locales.size() > 0 ? locales.get(0).toLanguageTag() : null;
    }
}
