package app.text;

import android.widget.TextView;

/** Helper state attached to one TextView. */
public final class TextViewHelper {
    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
