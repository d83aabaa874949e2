package D0;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import app.activity.ActivityResult;

/** Kind 2 requests one permission (result Boolean); kind 3 starts an activity for its result. */
public final class I_2 extends ActivityResultContract<Object, Object> {
    public final int kind;
    public final ActivityResultContracts.RequestPermission requestPermission = new ActivityResultContracts.RequestPermission();

    public I_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        switch (kind) {
            case 2:
                return requestPermission.createIntent(context, (String) input);
            default:
                return (Intent) input;
        }
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        switch (kind) {
            case 2: {
                SynchronousResult<Boolean> granted = requestPermission.getSynchronousResult(context, (String) input);
                return granted == null ? null : new SynchronousResult<Object>(granted.getValue());
            }
            default:
                return null;
        }
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        switch (kind) {
            case 2:
                return requestPermission.parseResult(resultCode, intent);
            default:
                return new ActivityResult(resultCode, intent);
        }
    }
}
