/*
 * Nothing is added to MoveDownClickListener, which handles the click; the constructor passes the
 * editor and the article straight through.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as MoveDownClickListener (sub-page button).
 */
public final class MoveSubPageToRightListener extends MoveDownClickListener {

    public MoveSubPageToRightListener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
