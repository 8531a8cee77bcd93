/*
 * Ties a spinner's enabled state to a compound button: checking the button enables the spinner,
 * and unchecking it disables the spinner.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.Spinner;

public final class SpinnerEnablingListener implements CompoundButton.OnCheckedChangeListener {

    public final Spinner spinner;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        spinner.setEnabled(isChecked);
    }

    public SpinnerEnablingListener(Spinner spinner) {
        this.spinner = spinner;
    }
}
