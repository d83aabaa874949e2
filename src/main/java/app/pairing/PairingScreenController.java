/*
 * Sets up the pairing screen once in the constructor and then redraws its text through render. The
 * constructor shows or hides the scan action area and picks its label from hasCamera, attaches the
 * scan button listener, and renders an empty starting state. render maps a PairingUiState to the
 * code text and to an optional note, where the redeeming flag outranks any status note.
 */
package app.pairing;

import android.view.View;
import android.widget.TextView;

import app.bridge.HomeActionHandler;
import app.databinding.PairingScreenBinding;

import net.raldatix.rundellos.R;
import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * The home screen's pairing view: shows the pairing code and a status note, and holds the QR
 * scanner. The scan action area shows only when the device has a camera.
 */
public final class PairingScreenController {

	/**
	 * Mutable scanner state kept on the controller, alongside the callbacks below.
	 */
	public PairScanner scanner;
	public boolean scanning;
	public boolean cameraPermissionAsked;
	public final HomeActivity activity;
	public final PairingScreenBinding binding;
	public final boolean hasCamera;
	public final kotlin.jvm.functions.Function0 requestCameraPermission;
	public final HomeActionHandler scannerFactory;
	public final HomeActionHandler onCodeScanned;

	public PairingScreenController(HomeActivity activity, PairingScreenBinding binding,
                                  boolean hasCamera, kotlin.jvm.functions.Function0 requestCameraPermission,
                                  HomeActionHandler scannerFactory, HomeActionHandler onCodeScanned) {
		this.activity = activity;
		this.binding = binding;
		this.hasCamera = hasCamera;
		this.requestCameraPermission = requestCameraPermission;
		this.scannerFactory = scannerFactory;
		this.onCodeScanned = onCodeScanned;
		int visibility = hasCamera ? View.VISIBLE : View.GONE;
		binding.actionsContainer.setVisibility(visibility);
		// The label is chosen even when the action area is hidden.
		int labelRes = hasCamera ? R.string.pair_action_scan : R.string.pair_action_no_camera;
		binding.actionLabel.setText(labelRes);
		// The listener is handed this controller, so a click can reach its state and callbacks.
		binding.actionButton.setOnClickListener(new ScanButtonListener(5, this));
		// No code, no note and not redeeming: the placeholder code shows and the note stays
		// hidden.
		this.render(new PairingUiState(null, null, false));
	}

	public final void render(PairingUiState state) {
		PairingScreenBinding views = binding;
		TextView codeText = views.codeText;
		String code = state.userCode;
		if (code == null) {
			// A state with no code shows the placeholder string instead of an empty field.
			code = activity.getString(R.string.pair_code_placeholder);
		}
		codeText.setText(code);
		Integer noteRes;
		if (state.redeeming) {
			// Redeeming takes precedence: a state that is redeeming with an OFFLINE note shows the
			// redeeming note.
			noteRes = R.string.pair_note_redeeming;
		} else {
			PairingStatus status = state.note;
			if (status == PairingStatus.OFFER_EXPIRED) {
				noteRes = R.string.pair_note_expired;
			} else if (status == PairingStatus.NOT_APPROVED) {
				noteRes = R.string.pair_note_not_approved;
			} else if (status == PairingStatus.FULL) {
				noteRes = R.string.pair_note_full;
			} else if (status == PairingStatus.OFFLINE) {
				noteRes = R.string.pair_note_offline;
			} else {
				// A null status, or any status not listed above, leaves no note to show.
				noteRes = null;
			}
		}

		TextView noteText = views.noteText;
		if (noteRes == null) {
			// GONE rather than INVISIBLE, so the note takes up no space when it is empty.
			noteText.setVisibility(View.GONE);
		} else {
			noteText.setText(noteRes.intValue());
			noteText.setVisibility(View.VISIBLE);
		}
	}
}
