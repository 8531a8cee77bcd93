package unnamed;

import android.widget.CompoundButton;

import com.custom.posa.AddArticoli;

/**
 * Forwards every checked change, with the button and its new state, to
 * AddArticoli.onGenericCheckedChanged.
 */
public final class AddArticoliCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AddArticoli owner;

    public AddArticoliCheckListener(AddArticoli addArticoli) {
        this.owner = addArticoli;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.owner.onGenericCheckedChanged(compoundButton, z);
    }
}
