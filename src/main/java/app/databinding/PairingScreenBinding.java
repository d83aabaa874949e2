/*
 * Holds the six pairing-screen views as final references, set once by the constructor, so they
 * cannot be swapped after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The pairing screen's views that PairingScreenController drives. */
public class PairingScreenBinding {
    public final LinearLayout actionsContainer;
    public final TextView actionLabel;
    public final Button actionButton;
    public final TextView codeText;
    public final TextView noteText;
    public final LinearLayout cameraPermissionRow;

    /**
     * Stores each view exactly as passed; no argument is checked, so a null view shows up only
     * when it is used.
     */
    public PairingScreenBinding(LinearLayout actionsContainer, TextView actionLabel, Button actionButton, TextView codeText,
                               TextView noteText, LinearLayout cameraPermissionRow) {
        this.actionsContainer = actionsContainer;
        this.actionLabel = actionLabel;
        this.actionButton = actionButton;
        this.codeText = codeText;
        this.noteText = noteText;
        this.cameraPermissionRow = cameraPermissionRow;
    }
}
