package unnamed;

import android.view.View;

import com.custom.posa.ActivationActivityNew;

/**
 * Long press on "read key": reads the licence from the key, as the USB read button does.
 */
public final class ReadKeyLongClickListener implements View.OnLongClickListener {
    public final ActivationActivityNew activity;

    public ReadKeyLongClickListener(ActivationActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.readFromKey();
        return true;
    }
}
