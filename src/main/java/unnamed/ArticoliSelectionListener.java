package unnamed;

import android.view.View;

import com.custom.posa.EditMenuComposableActivity;

/**
 * Row click in the article picker: adds the clicked article to the selected section.
 */
public final class ArticoliSelectionListener implements View.OnClickListener {

    public final EditMenuComposableActivity activity;

    public ArticoliSelectionListener(EditMenuComposableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.addArticolo(v);
    }
}
