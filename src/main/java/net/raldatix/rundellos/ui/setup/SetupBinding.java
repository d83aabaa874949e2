/*
 * Gives SetupActivity typed access to the setup screen: inflate builds the layout without a
 * parent, and the private constructor looks up each view by id once.
 */
package net.raldatix.rundellos.ui.setup;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.raldatix.rundellos.R;

/** The views of the setup screen (layout activity_setup). */
public final class SetupBinding {
    public final LinearLayout root;
    public final TextView enrollmentText;
    public final TextView listenText;
    public final TextView messageText;
    public final TextView statusText;
    public final Button micButton;
    public final Button pairButton;
    public final Button finishButton;

    private SetupBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null for an id missing from the layout, leaving that field null.
        this.enrollmentText = root.findViewById(R.id.setup_enrollment_text);
        this.listenText = root.findViewById(R.id.setup_listen_text);
        this.messageText = root.findViewById(R.id.setup_message_text);
        this.statusText = root.findViewById(R.id.setup_status_text);
        this.micButton = root.findViewById(R.id.setup_mic_button);
        this.pairButton = root.findViewById(R.id.setup_pair_button);
        this.finishButton = root.findViewById(R.id.setup_finish_button);
    }

    public static SetupBinding inflate(LayoutInflater inflater) {
        // The root must be a LinearLayout or the cast throws; it stays detached until the caller
        // passes it to setContentView.
        return new SetupBinding((LinearLayout) inflater.inflate(R.layout.activity_setup, null, false));
    }
}
