package wrapper;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/** A ContextThemeWrapper that remembers its theme overlay. */
public final class ThemedContextWrapper extends ContextThemeWrapper {
    public final int themeResource;

    public ThemedContextWrapper(Context base, int themeResource) {
        super(base, themeResource);
        this.themeResource = themeResource;
    }
}
