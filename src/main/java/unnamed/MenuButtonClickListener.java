package unnamed;

import android.content.Intent;
import android.view.View;

import com.custom.posa.AddArticoli;
import com.custom.posa.MenuEditorActivity;

/**
 * Menu button of a fixed-menu article: opens the menu editor for it, as checking the menu box
 * does (com.custom.posa.AddArticoliCheckListener).
 */
public final class MenuButtonClickListener implements View.OnClickListener {
    public final AddArticoli activity;

    public MenuButtonClickListener(AddArticoli activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, MenuEditorActivity.class);
        i.putExtra("id", activity.articleId);
        i.putExtra("name", activity.descriptionField.getText().toString());
        activity.startActivity(i);
    }
}
