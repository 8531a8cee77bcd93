/*
 * Mirrors the description field into a preview label of one of three editor activities, replacing
 * the label's whole text on each change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.custom.posa.AddArticoli;
import com.custom.posa.AddBuoniPasto;
import com.custom.posa.AddGratta;

/**
 * Copies the description, as it is typed, into the name of the PLU preview (as NamePreviewTextWatcher
 * does for AddAziendeBP).
 */
public final class DescriptionTextWatcher implements TextWatcher {
    /**
     * Held as Object because three activity types share this watcher; onTextChanged picks the
     * label by instanceof.
     */
    public final Object activity;

    public DescriptionTextWatcher(AddArticoli activity) {
        this.activity = activity;
    }

    public DescriptionTextWatcher(AddBuoniPasto activity) {
        this.activity = activity;
    }

    public DescriptionTextWatcher(AddGratta activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView nameView;
        if (activity instanceof AddArticoli) {
            nameView = ((AddArticoli) activity).pluNameView;
        } else if (activity instanceof AddBuoniPasto) {
            nameView = ((AddBuoniPasto) activity).nameView;
        } else {
            // Anything that is not AddArticoli or AddBuoniPasto is cast to AddGratta; the three
            // constructors allow no other type.
            nameView = ((AddGratta) activity).nameView;
        }
        // Copies the full current text, not just the changed range.
        nameView.setText(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
