package app.pairing;

import android.view.View;

/** The pairing screen's scan button (kind 5): asks for the camera so the code can be scanned. */
public final class ScanButtonListener implements View.OnClickListener {
    public final int kind;
    public final PairingScreenController screen;

    public ScanButtonListener(int kind, PairingScreenController screen) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.requestCameraPermission.invoke();
    }
}
