package app.bridge;

import android.widget.TextView;

import app.alarms.ClickHandler;
import app.databinding.StatusBannerBinding;
import app.pairing.PairScanner;
import app.pairing.PairingStatus;
import app.pairing.PairingUiState;

import net.raldatix.rundellos.R;
import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * Shows the pairing code and a status note. The action area is fixed at construction by
 * showActions.
 */
public final class StatusBannerController {

	public PairScanner scanner;
	public boolean scanning;
	public boolean pendingRender;
	public final HomeActivity activity;
	public final StatusBannerBinding binding;
	public final boolean showActions;
	public final kotlin.jvm.functions.Function0 listener;
	public final HomeActionHandler onPrimaryAction;
	public final HomeActionHandler onSecondaryAction;

	public StatusBannerController(HomeActivity activity, StatusBannerBinding binding,
                                  boolean showActions, kotlin.jvm.functions.Function0 listener,
                                  HomeActionHandler onPrimaryAction, HomeActionHandler onSecondaryAction) {
		this.activity = activity;
		this.binding = binding;
		this.showActions = showActions;
		this.listener = listener;
		this.onPrimaryAction = onPrimaryAction;
		this.onSecondaryAction = onSecondaryAction;
		// 0 is VISIBLE and 8 is GONE.
		int visibility = showActions ? 0 : 8;
		binding.actionsContainer.setVisibility(visibility);
		int labelRes = showActions ? R.string.pair_action_scan : R.string.pair_action_no_camera;
		binding.actionLabel.setText(labelRes);
		binding.actionButton.setOnClickListener(new ClickHandler(5, this));
		// An empty state is rendered up front so the code text shows its placeholder and the note
		// starts hidden.
		this.render(new PairingUiState(null, null, false));
	}

	public final void render(PairingUiState state) {
		StatusBannerBinding banner = binding;
		TextView codeText = banner.codeText;
		String code = state.userCode;
		if (code == null) {
			code = activity.getString(R.string.pair_code_placeholder);
		}
		codeText.setText(code);
		Integer noteRes;
		// Redeeming takes precedence over any note. A null or unlisted status hides the note.
		if (state.redeeming) {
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
				noteRes = null;
			}
		}

		TextView noteText = banner.noteText;
		if (noteRes == null) {
			noteText.setVisibility(8);
		} else {
			noteText.setText(noteRes.intValue());
			noteText.setVisibility(0);
		}
	}
}
