/*
 * MoveDownClickListener supplies the whole click behaviour; the constructor only passes the editor
 * and the article up to it.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as MoveDownClickListener (A5 button).
 */
public final class MoveToRightA5ClickListener extends MoveDownClickListener {

    public MoveToRightA5ClickListener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
