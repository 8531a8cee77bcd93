package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.AddReparti;

/**
 * Sub-VAT spinner: the department being edited keeps the choice as position + 1 (0 means no
 * sub-VAT, and the form selects subIva - 1).
 */
public final class SubIvaSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddReparti activity;

    public SubIvaSelectedListener(AddReparti activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.temp_cat != null) {
            activity.temp_cat.subIva = position + 1;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
