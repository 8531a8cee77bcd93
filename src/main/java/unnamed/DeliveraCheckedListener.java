package unnamed;

import android.widget.CompoundButton;

import com.custom.posa.AddArticoli;

/**
 * The delivery flag excludes a measure type, so the measure spinner follows the special flags.
 */
public final class DeliveraCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final AddArticoli activity;

    public DeliveraCheckedListener(AddArticoli activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.tipoMisuraSpinner.setEnabled(activity.noSpecialFlagsChecked());
    }
}
