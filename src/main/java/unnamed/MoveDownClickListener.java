/*
 * Click handler that moves one article a single step later in the editor's addedArticoli list,
 * flags unsaved changes and refreshes the adapter so the moved row is selected.
 */
package unnamed;

import android.view.View;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

public class MoveDownClickListener implements View.OnClickListener {
    public final Articoli article;
    public final CassaEditorActivityEdit editActivity;

    public MoveDownClickListener(CassaEditorActivityEdit cassaEditorActivityEdit, Articoli articoli) {
        this.editActivity = cassaEditorActivityEdit;
        this.article = articoli;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int indexOf = this.editActivity.addedArticoli.indexOf(this.article);
        // Acts only when the article is found and is not last. With four items, index 2 moves to
        // 3, while index 3 or -1 does nothing. indexOf uses equals and takes the first match.
        if (indexOf >= 0 && indexOf < this.editActivity.addedArticoli.size() - 1) {
            this.editActivity.addedArticoli.remove(indexOf);
            this.editActivity.addedArticoli.add(indexOf + 1, this.article);
            this.editActivity.hasUnsavedChanges = true;
            // Clearing the selection first leaves only position indexOf + 1 of the adapter's list
            // selected.
            this.editActivity.pluAdapter.resetSelectedList();
            this.editActivity.pluAdapter.getList().get(indexOf + 1).setSelected(true);
            this.editActivity.pluAdapter.notifyDataSetChanged();
        }
    }
}
