package i;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

import e.d_2;

/** AppCompatActivity with the short form of registerForActivityResult (callback first). */
public class i_2 extends AppCompatActivity {

    public final d_2 l(ActivityResultCallback callback, ActivityResultContract contract) {
        return new d_2(registerForActivityResult(contract, callback));
    }
}
