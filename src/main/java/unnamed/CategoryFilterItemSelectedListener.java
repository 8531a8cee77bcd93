/*
 * Each time a category is chosen, the listener loads that category's articles from the database
 * and keeps those not flagged as variant or ingredient categories in categoryList. It then
 * reapplies the activity's search text and section selection to the article adapter and refreshes
 * it. categoryList is cleared and refilled in place, so the List object given to the constructor
 * is the one setSelectedChoiceList receives.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.EditMenuComposableActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;

import java.util.List;

public final class CategoryFilterItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final EditMenuComposableActivity editMenuActivity;
    public final List categoryList;

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes the activity's categories list; an out-of-range position
        // throws IndexOutOfBoundsException.
        int categoria_id = ((Reparti) editMenuActivity.categories.get(position)).ID_Reparti;
        DbManager manager = new DbManager();
        List articles = manager.getArchivioArticoliCatRep(
                false,
                categoria_id,
                true,
                false,
                true,
                true,
                "",
                false,
                false,
                true,
                true
        );
        // Closed as soon as the query returns, before the list is rebuilt.
        manager.close();

        categoryList.clear();

        // filtered is the same object as categoryList, so each add below fills categoryList
        // directly.
        List filtered = categoryList;

        for (int i = 0; i < articles.size(); i++) {
            Articoli article = (Articoli)articles.get(i);
            // An article with no category data is kept; one with category data is kept only when
            // its category has neither CategoriaVarianti nor CategoriaIngrediente set.
            if (article.categoria_data == null
                    || (article.categoria_data != null
                            && !article.categoria_data.CategoriaVarianti
                            && !article.categoria_data.CategoriaIngrediente)) {
                filtered.add(
                        articles.get(i)
                );
            }
        }

        new Articoli().swtichLists(categoryList, filtered);

        // Runs the adapter's filter with the current search text, so text already typed also
        // applies to the new category's articles.
        editMenuActivity.articoliAdapter.getFilter().filter(editMenuActivity.searchField.getText());
        editMenuActivity.articoliAdapter.setSelectedChoiceList(
                editMenuActivity.selectedSection, categoryList
        );
        editMenuActivity.articoliAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do: the list keeps the articles of the last category chosen.
    }

    public CategoryFilterItemSelectedListener(
            EditMenuComposableActivity editMenuActivity,
            List categoryList
    ) {
        this.editMenuActivity = editMenuActivity;
        this.categoryList = categoryList;
    }
}
