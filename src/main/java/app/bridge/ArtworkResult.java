/*
 * Immutable holder that pairs a picker entry with the bitmap loaded for it.
 */
package app.bridge;

import android.graphics.Bitmap;

import app.launch.PickerEntry;

public final class ArtworkResult {

	public final PickerEntry item;
	public final Bitmap bitmap;

	public ArtworkResult(PickerEntry item, Bitmap bitmap) {
		this.item = item;
		this.bitmap = bitmap;
	}
}
