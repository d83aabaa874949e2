package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Wraps a view's context in the theme overlay its style names, then applies the view's own theme
 * attributes on top of it.
 */
public abstract class ThemeWrapperHelper {
    public static final int[] themeAttrs  = { android.R.attr.theme, 2130904175 };
    public static final int[] styleAttrs  = { 2130903806 };

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Overlay named through the view's style attributes.
        TypedArray sa = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        // 0 means the style names no overlay, and the context is then returned unchanged.
        int styled = sa.getResourceId(0, 0);
        sa.recycle();

        // Skipping the wrap when this overlay is already applied keeps nested views from stacking
        // the same wrapper.
        boolean alreadyWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styled;

        if (styled != 0 && !alreadyWrapped) {
            ContextThemeWrapper wrapped = new ContextThemeWrapper(context, styled);
            // Theme attributes are read through the original context, not the new wrapper.
            TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeRes = ta.getResourceId(0, 0);
            int fallbackRes = ta.getResourceId(1, 0);
            ta.recycle();
            // android:theme wins; the second attribute is used only when it is absent.
            int mapped = themeRes != 0 ? themeRes : fallbackRes;
            // Forcing the style lets the view's theme override values the overlay already set.
            if (mapped != 0) wrapped.getTheme().applyStyle(mapped, true);
            return wrapped;
        }

        return context;
    }
}
