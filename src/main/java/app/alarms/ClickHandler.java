package app.alarms;

import android.view.View;

import app.bridge.StatusBannerController;

/** The pairing banner's action button (kind 5): asks for the camera so the code can be scanned. */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final StatusBannerController controller;

    public ClickHandler(int kind, StatusBannerController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.listener.invoke();
    }
}
