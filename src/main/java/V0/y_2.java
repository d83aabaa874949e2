package V0;

import android.view.View;

/** View transition alpha (API 29). */
public final class y_2 {

    public static float a(View view) {
        return view.getTransitionAlpha();
    }

    public static void b(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }
}
