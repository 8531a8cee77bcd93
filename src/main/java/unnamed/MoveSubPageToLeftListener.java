/*
 * ArticleMoveUpListener does all the click work here; this subclass only forwards the editor and
 * the article to its constructor.
 */
package unnamed;

import com.custom.posa.CassaEditorActivityEdit;
import com.custom.posa.dao.Articoli;

/**
 * Same as ArticleMoveUpListener (sub-page button).
 */
public final class MoveSubPageToLeftListener extends ArticleMoveUpListener {

    public MoveSubPageToLeftListener(CassaEditorActivityEdit editor, Articoli article) {
        super(editor, article);
    }
}
