/*
 * Moves the bound article to the end of the editor's added-article list, flags unsaved changes,
 * and marks only that last entry as selected in the PLU adapter.
 */
package unnamed;

import android.view.View;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

import java.util.LinkedList;

public final class MoveArticleToEndClickListener implements View.OnClickListener {
	public final CassaEditorActivityEdit editor;
	public final Articoli article;

	@Override
	public final void onClick(View view) {
		int index = editor.addedArticoli.indexOf(article);
		// Nothing happens when the article is absent, since indexOf then returns -1.
		if (index >= 0 && index < editor.addedArticoli.size()) {
			editor.addedArticoli.remove(index);
			LinkedList<Articoli> articoli = editor.addedArticoli;
			articoli.add(articoli.size(), article);
			editor.hasUnsavedChanges = true;
			editor.pluAdapter.resetSelectedList();
			articoli = editor.addedArticoli;
			// Reads the adapter's list at the last index of addedArticoli, so both lists must have
			// the same size.
			Object lastItem = editor.pluAdapter.getList().get(articoli.size() - 1);
			((Articoli)lastItem).setSelected(true);
			editor.pluAdapter.notifyDataSetChanged();
		}
	}

	public MoveArticleToEndClickListener(CassaEditorActivityEdit editor, Articoli article) {
		this.editor=editor; this.article=article;
	}
}
