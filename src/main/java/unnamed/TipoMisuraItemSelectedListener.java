package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.AddArticoli;

/**
 * Measure type spinner: a measured article (type other than 0) cannot carry the flags that
 * exclude a measure type (see AddArticoli.noSpecialFlagsChecked), so those boxes are enabled
 * only for type 0.
 */
public final class TipoMisuraItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddArticoli activity;

    public TipoMisuraItemSelectedListener(AddArticoli activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean enabled = id == 0;
        activity.variantCheck.setEnabled(enabled);
        activity.cookingCheck.setEnabled(enabled);
        activity.deliveraCheck.setEnabled(enabled);
        activity.bisCheck.setEnabled(enabled);
        activity.trisCheck.setEnabled(enabled);
        activity.menuCheck.setEnabled(enabled);
        activity.useAsCoverCheck.setEnabled(enabled);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
