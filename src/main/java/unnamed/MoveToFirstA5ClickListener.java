/*
 * Moves the clicked article to index 0 of editor.addedArticoli and selects it there; articles
 * already first or absent stay put.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as MoveToFirstClickListener (A5 button).
 */
public final class MoveToFirstA5ClickListener extends MoveToFirstClickListener {

    public MoveToFirstA5ClickListener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
