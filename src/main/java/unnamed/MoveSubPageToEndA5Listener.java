/*
 * All click handling is inherited from ArticleMoveToEndListener; the constructor only hands it the
 * editor and the article.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as ArticleMoveToEndListener (A5 sub-page button).
 */
public final class MoveSubPageToEndA5Listener extends ArticleMoveToEndListener {

    public MoveSubPageToEndA5Listener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
