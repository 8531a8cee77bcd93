package unnamed;

import android.view.View;

import com.custom.posa.ActivationActivityNew;

/**
 * Long press on the hidden area of the first activation panel: shows the key buttons panel.
 */
public final class SecretLayoutLongClickListener implements View.OnLongClickListener {
    public final ActivationActivityNew activity;

    public SecretLayoutLongClickListener(ActivationActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.keyButtonPanel.setVisibility(View.VISIBLE);
        return true;
    }
}
