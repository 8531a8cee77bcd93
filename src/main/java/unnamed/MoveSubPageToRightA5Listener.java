/*
 * Click behaviour comes entirely from MoveDownClickListener; the constructor only hands over the
 * editor and the article being moved.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as MoveDownClickListener (A5 sub-page button).
 */
public final class MoveSubPageToRightA5Listener extends MoveDownClickListener {

    public MoveSubPageToRightA5Listener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
