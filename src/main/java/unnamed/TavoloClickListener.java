package unnamed;

import android.graphics.Color;
import android.view.View;

import com.custom.posa.GestioneTavoliActivity;

/**
 * Click on a table of the room editor: toggles it in the selection that the sizing and aligning
 * buttons act on. A selected table gets a coloured background (the colour is not known from the
 * code, any visible one does); unselected ones are transparent again, as unselectAll makes them.
 */
public final class TavoloClickListener implements View.OnClickListener {
    public final GestioneTavoliActivity activity;

    public TavoloClickListener(GestioneTavoliActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.selectedViews.contains(v)) {
            activity.selectedViews.remove(v);
            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        } else {
            activity.selectedViews.add(v);
            v.setBackgroundColor(Color.parseColor("#8033B5E5"));
        }
    }
}
