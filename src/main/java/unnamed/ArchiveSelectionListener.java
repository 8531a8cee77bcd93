/*
 * When a reparto is picked in the spinner, reloads the editor's article list from the database
 * with that reparto's articles, keeping only those not in variant or ingredient categories, then
 * tells the shared list view's adapter to redraw. The activity's categories list must follow the
 * spinner's order, since the selected position indexes it directly.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.ArchiviAdapterNewEdit;
import com.custom.posa.ArchiviBaseActivity;
import com.custom.posa.CassaEditorActivityEditA5;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;

import java.util.List;

/**
 * listener for reparto spinner
 */
public final class ArchiveSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CassaEditorActivityEditA5 activity;

    public ArchiveSelectionListener(CassaEditorActivityEditA5 activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        int repartoId = this.activity.categories.get(position).ID_Reparti;
        DbManager db = new DbManager();
        // The database connection is opened and closed around this single query, before the shared
        // list is touched.
        List newArticoli = db.getArchivioArticoliCatRep(false, repartoId, true, false, true, true, "", false);
        db.close();
        // archivi is cleared in place and refilled below, so newCassaArticoli is the same list
        // object as archivi.
        this.activity.archivi.clear();
        List newCassaArticoli = activity.archivi;
        boolean canAdd;
        for(int i = 0; i < newArticoli.size(); ++i) {
            Articoli articolo = (Articoli) newArticoli.get(i);
            canAdd = false;
            // Articles with no category are kept; one whose category has CategoriaVarianti or
            // CategoriaIngrediente set is skipped, for example an article in a variants category.
            if (articolo.categoria_data == null) {
                canAdd = true;
            }
            if (!canAdd && articolo.categoria_data != null && !articolo.categoria_data.CategoriaVarianti && !articolo.categoria_data.CategoriaIngrediente) {
                canAdd = true;
            }
            if (canAdd) {
                newCassaArticoli.add((ArchiviBase) newArticoli.get(i));
            }
        }
        this.activity.archivi = newCassaArticoli;
        ((ArchiviAdapterNewEdit)ArchiviBaseActivity.listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do: the list keeps the articles of the last reparto chosen.
    }
}
