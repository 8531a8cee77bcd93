/*
 * Forwards every checked-state change to the owning AddArticoli's onGenericCheckedChanged, passing
 * the button and its new state unchanged.
 */
package unnamed;

import android.widget.CompoundButton;

import com.custom.posa.AddArticoli;

public class AddArticoliCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AddArticoli owner;

    public AddArticoliCheckListener(AddArticoli addArticoli) {
        this.owner = addArticoli;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.owner.onGenericCheckedChanged(compoundButton, z);
    }
}
