/*
 * When an entry is picked in the reparti list, reloads cassaEditor.archivi with that reparto's
 * articles and drops those whose category is a variant or ingredient category. It then marks as
 * selected the articles already in addedArticoli and re-applies the search text filter on the
 * shared list adapter.
 */
package com.custom.posa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;

import java.util.List;

public final class RepartiSelectedListener implements AdapterView.OnItemSelectedListener
{
   public final CassaEditorActivityEdit cassaEditor;

   public RepartiSelectedListener(CassaEditorActivityEdit cassaEditor)
   {

      this.cassaEditor = cassaEditor;
   }

   public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
         long arg3)
   {

      // arg2 indexes cachedItems, which must hold Reparti in the same order as the adapter's
      // entries.
      final int ID_Reparti = ((Reparti) cassaEditor.cachedItems.get(arg2)).ID_Reparti;
      final DbManager archivi = new DbManager();
      final List listFiltered = archivi.getArchivioArticoliCatRep(false, ID_Reparti, true, false, true, true, "", false);
      archivi.close();

      // listNolv is the same object as archivi, so the list is cleared and refilled in place.
      cassaEditor.archivi.clear();
      final List listNolv = cassaEditor.archivi;
      // Articles with null categoria_data are kept; the others are kept only when their category
      // is neither CategoriaVarianti nor CategoriaIngrediente.
      for (int i = 0; i < listFiltered.size(); i++)
      {
         //Nascondo i varianti e gli ingredienti
         if (((Articoli) listFiltered.get(i)).categoria_data == null || ((Articoli) listFiltered.get(i)).categoria_data != null
               && !((Articoli) listFiltered.get(i)).categoria_data.CategoriaVarianti
               && !((Articoli) listFiltered.get(i)).categoria_data.CategoriaIngrediente)
         {
            listNolv.add((ArchiviBase) listFiltered.get(i));
         }
      }

      cassaEditor.archivi = listNolv;

      ((ArchiviAdapterNewEdit) ArchiviBaseActivity.listView.getAdapter()).resetSelectedList();

      // resetSelectedList has already cleared old marks; this nested scan marks selected each
      // shown article whose ID appears in addedArticoli.
      for (ArchiviBase a : cassaEditor.archivi)
      {
         for (Articoli d : cassaEditor.addedArticoli)
         {
            if (d.ID_Articoli == ((Articoli) a).ID_Articoli)
            {
               ((ArchiviAdapterNewEdit) ArchiviBaseActivity.listView.getAdapter())
                  .setSelected(d.ID_Articoli, true);
            }
         }
      }

      final EditText searchArticolo = cassaEditor.findViewById(R.id.searchArticolo);
      ((ArchiviAdapterNewEdit) ArchiviBaseActivity.listView.getAdapter())
         .getFilter().filter(searchArticolo.getText());
      ((ArchiviAdapterNewEdit) ArchiviBaseActivity.listView.getAdapter()).notifyDataSetChanged();
   }

   public void onNothingSelected(AdapterView<?> arg0)
   {

      // Nothing to do: the list keeps the articles of the last reparto chosen.
   }
}
