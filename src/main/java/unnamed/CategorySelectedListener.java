package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.ArchiviAdapterNew;
import com.custom.posa.ArchiviBaseActivity;
import com.custom.posa.CassaEditorActivity;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;

import java.util.List;

/**
 * Reparto spinner of CassaEditorActivity: reloads the article list with the articles of the
 * selected reparto, leaving out variant and ingredient categories (as ArchiveSelectionListener
 * does for the A5 editor).
 */
public final class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    public final CassaEditorActivity activity;

    public CategorySelectedListener(CassaEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        int repartoId = ((Reparti) this.activity.categories.get(position)).ID_Reparti;
        DbManager db = new DbManager();
        List newArticoli = db.getArchivioArticoliCatRep(false, repartoId, true, false, true, true, "", false);
        db.close();
        this.activity.archivi.clear();
        // archivi is List<? extends ArchiviBase>, so the rows are added through a raw view of it.
        List archivi = this.activity.archivi;
        for (int i = 0; i < newArticoli.size(); ++i) {
            Articoli articolo = (Articoli) newArticoli.get(i);
            if (articolo.categoria_data == null
                    || (!articolo.categoria_data.CategoriaVarianti && !articolo.categoria_data.CategoriaIngrediente)) {
                archivi.add((ArchiviBase) articolo);
            }
        }
        ((ArchiviAdapterNew) ArchiviBaseActivity.listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
