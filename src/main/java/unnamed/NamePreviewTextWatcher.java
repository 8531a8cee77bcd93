/*
 * Copies each edit of the watched field into the activity's nameView as a live preview.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.custom.posa.AddAziendeBP;

public final class NamePreviewTextWatcher implements TextWatcher {

	public final AddAziendeBP activity;

	public NamePreviewTextWatcher(AddAziendeBP activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged fires on every edit, so the preview never lags; the other two callbacks
		// are left empty.
		this.activity.nameView.setText(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
