package unnamed;

import android.view.View;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Moves the article to the start of the list and selects it there (the "first" sibling of
 * ArticleMoveUpListener / ArticleMoveToEndListener).
 */
public class MoveToFirstClickListener implements View.OnClickListener {
    public final CassaEditorActivityEdit editor;
    public final Articoli article;

    public MoveToFirstClickListener(CassaEditorActivityEdit editor, Articoli article) {
        this.editor = editor;
        this.article = article;
    }

    @Override
    public final void onClick(View v) {
        int index = editor.addedArticoli.indexOf(article);
        // No move for the first item, or for an article not in the list.
        if (index <= 0 || index >= editor.addedArticoli.size()) {
            return;
        }
        editor.addedArticoli.remove(index);
        editor.addedArticoli.add(0, article);
        editor.hasUnsavedChanges = true;
        editor.pluAdapter.resetSelectedList();
        editor.pluAdapter.getList().get(0).setSelected(true);
        editor.pluAdapter.notifyDataSetChanged();
    }
}
