/*
 * Inherits MoveToFirstClickListener's click, which puts the article at index 0, flags unsaved
 * changes and selects the first grid item.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as MoveToFirstClickListener (sub-page button).
 */
public final class MoveSubPageToFirstListener extends MoveToFirstClickListener {

    public MoveSubPageToFirstListener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
