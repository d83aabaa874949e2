package n;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** AppCompat's TextView. */
public class a0_2 extends AppCompatTextView {

    public a0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
