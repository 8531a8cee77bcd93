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
		// Moves the article to the end of the list, marks the editor as changed and selects the
		// moved item.
		CassaEditorActivityEdit cassaEditor = this.editor;
		Articoli articolo = this.article;
		int index = cassaEditor.addedArticoli.indexOf(articolo);
		if (index >= 0 && index < cassaEditor.addedArticoli.size()) {
			cassaEditor.addedArticoli.remove(index);
			LinkedList<Articoli> articoli = cassaEditor.addedArticoli;
			// Adding at index size appends to the end.
			articoli.add(articoli.size(), articolo);
			cassaEditor.hasUnsavedChanges = true;
			cassaEditor.pluAdapter.resetSelectedList();
			articoli = cassaEditor.addedArticoli;
			// The adapter list is indexed with the size of addedArticoli, so it must be at least
			// that long and in the same order.
			Object lastItem = cassaEditor.pluAdapter.getList().get(articoli.size() - 1);
			((Articoli)lastItem).setSelected(true);
			cassaEditor.pluAdapter.notifyDataSetChanged();
		}
	}

	public MoveArticleToEndClickListener(CassaEditorActivityEdit editor, Articoli article) {
		this.editor=editor; this.article=article;
	}
}
