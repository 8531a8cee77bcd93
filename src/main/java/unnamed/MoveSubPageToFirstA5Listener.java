/*
 * On click, moves the article to the front of editor.addedArticoli and selects it; an article
 * already first or absent stays put.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as MoveToFirstClickListener (A5 sub-page button).
 */
public final class MoveSubPageToFirstA5Listener extends MoveToFirstClickListener {

    public MoveSubPageToFirstA5Listener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
