/*
 * Moves one article a place up in the editor's list of added articles on click, marks the editor
 * as having unsaved changes and moves the adapter's selection to the article's new row.
 */
package unnamed;

import android.view.View;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

public class ArticleMoveUpListener implements android.view.View.OnClickListener {

	public final CassaEditorActivityEdit editor;
	public final Articoli article;
	
	public ArticleMoveUpListener(CassaEditorActivityEdit activity, final Articoli article) {
		this.editor = activity;
		this.article = article;
	}
	
	@Override
	public final void onClick(View v) {
		int index = editor.addedArticoli.indexOf(article);
		// An index of -1 (not in the list) or 0 (already first) stops here, so nothing is moved or
		// marked.
		if (index <= 0 || index >= editor.addedArticoli.size()) {
			return;
		}
		editor.addedArticoli.remove(index);
		editor.addedArticoli.add(index - 1, article);
		editor.hasUnsavedChanges = true;
		editor.pluAdapter.resetSelectedList();
		editor.pluAdapter.getList().get(index - 1).setSelected(true);
		editor.pluAdapter.notifyDataSetChanged();
	}

}
