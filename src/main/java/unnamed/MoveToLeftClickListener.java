/*
 * All click handling comes from ArticleMoveUpListener; this constructor only forwards the editor
 * and the article being moved.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as ArticleMoveUpListener (non-A5 button).
 */
public final class MoveToLeftClickListener extends ArticleMoveUpListener {

    public MoveToLeftClickListener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
