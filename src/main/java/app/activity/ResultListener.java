package app.activity;

import androidx.activity.result.ActivityResultCallback;

/** An ActivityResultCallback under its short name. */
public interface ResultListener extends ActivityResultCallback<Object> {

    void onResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
