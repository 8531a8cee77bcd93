/*
 * Adds no behaviour to ArticleMoveUpListener, which handles the click; the constructor just passes
 * the editor and the article up.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as ArticleMoveUpListener (A5 sub-page button).
 */
public final class MoveSubPageToLeftA5Listener extends ArticleMoveUpListener {

    public MoveSubPageToLeftA5Listener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
