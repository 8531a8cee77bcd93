/*
 * Handles the confirm button of a department-delete popup. Unless the department is the one stored
 * as cotture, each article of that department is marked Deleted and saved back, both to the
 * archive and to its page-preference entry. The popup is dismissed in both outcomes.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Reparti;

import java.util.AbstractCollection;

public final class ArchiviCategRepDeleteListener implements CustomDialogs.OnClickButtonPopup {

    public final ArchiviCategRepActivity activity;
    public final Reparti reparto;

    public ArchiviCategRepDeleteListener(ArchiviCategRepActivity activity, Reparti reparto) {
        this.activity = activity;
        this.reparto = reparto;
    }

    @Override
    public void onClickBtPopup(View view, Dialog dialog) {
        // With cottureId 0 the check always passes; otherwise only the department whose ID equals
        // cottureId is refused, with a toast.
        if (activity.cottureId == 0 || !(reparto.ID_Reparti == activity.cottureId)) {
            DbManager dbManager = new DbManager();
            AbstractCollection<Articoli> articoli = dbManager.getArticoliREPARTI(reparto.ID_Reparti, "", true);
            dbManager.close();

            for (Articoli currArticle : articoli) {
                // Each article gets its own DbManager, which is closed after its two writes.
                DbManager deleteManager = new DbManager();
                currArticle.Deleted = true;
                deleteManager.archiviUpdateInsertArticoli(currArticle);
                deleteManager.insertUpdateArticoloInPrefPagina(currArticle);
                deleteManager.close();
            }
        } else {
            Custom_Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.impossibile_cancellare_cotture), 6000).show();
        }
        dialog.dismiss();
    }
}
