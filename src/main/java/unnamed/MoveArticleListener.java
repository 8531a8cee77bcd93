/*
 * On a click, moves one article to the end of the editor activity's added-article list, sets the
 * activity's unsaved-changes flag, and makes the adapter select the moved row and redraw. If the
 * article is not in the list, the click does nothing.
 */
package unnamed;

import android.view.View;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

import java.util.LinkedList;

public final class MoveArticleListener implements View.OnClickListener {
    public final Articoli article;
    public final CassaEditorActivityEdit activity;

    // Moves the article to the end of the list and selects it there.
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int indexOf = this.activity.addedArticoli.indexOf(this.article);
        // An indexOf result of -1 fails this check.
        if (indexOf >= 0 && indexOf < this.activity.addedArticoli.size()) {
            this.activity.addedArticoli.remove(indexOf);
            LinkedList<Articoli> addedArticoli = this.activity.addedArticoli;
            // Inserting at index size appends the article, so its new index is size-1, the
            // position used for the adapter lookup below.
            addedArticoli.add(addedArticoli.size(), this.article);
            this.activity.hasUnsavedChanges = true;
            // All selections are cleared first so that only the moved row ends up selected.
            this.activity.pluAdapter.resetSelectedList();
            // Indexes the adapter's list by addedArticoli.size() - 1, so that list must have the
            // same order and length as addedArticoli.
            this.activity.pluAdapter.getList().get(this.activity.addedArticoli.size() - 1).setSelected(true);
            this.activity.pluAdapter.notifyDataSetChanged();
        }
    }

    public MoveArticleListener(CassaEditorActivityEdit activity, Articoli article) {
        this.activity = activity;
        this.article = article;
    }
}
