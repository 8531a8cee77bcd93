/*
 * Click handler that moves one article to the end of the editor's added-article list, marks the
 * editor as having unsaved changes, and selects that last row in the PLU adapter before refreshing
 * it.
 */
package unnamed;

import android.view.View;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

public class ArticleMoveToEndListener implements View.OnClickListener {

    public final CassaEditorActivityEdit editor;
    public final Articoli article;

    @Override
    public final void onClick(View view) {
        // indexOf returns -1 when the article is absent, so the guard below makes the click do
        // nothing in that case.
        int index = this.editor.addedArticoli.indexOf(article);
        if (index >= 0 && index < editor.addedArticoli.size()) {
            editor.addedArticoli.remove(index);
            editor.addedArticoli.add(editor.addedArticoli.size(), article);
            editor.hasUnsavedChanges = true;
            editor.pluAdapter.resetSelectedList();
            // After the move the article sits at index size - 1, so the adapter entry at that
            // position is the one marked selected.
            editor.pluAdapter.getList().get(
                    editor.addedArticoli.size() - 1
            ).setSelected(true);
            editor.pluAdapter.notifyDataSetChanged();
        }
    }

    public ArticleMoveToEndListener(
            CassaEditorActivityEdit editor,
            Articoli article
    ) {
        this.editor = editor;
        this.article = article;
    }
}
