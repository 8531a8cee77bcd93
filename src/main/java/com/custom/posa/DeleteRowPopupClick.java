/*
 * Deletes one receipt row once a popup is confirmed, choosing how to remove it from the kind of
 * row. It then saves the change for tabled or parked receipts, notifies table listeners, clears
 * the edit selection, redraws the receipt and closes the popup.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.utils.Converti;

public final class DeleteRowPopupClick implements CustomDialogs.OnClickButtonPopup {
    public final CassaActivity activity;
    public final int           rowIndex;

    public DeleteRowPopupClick(CassaActivity activity, int rowIndex) {
        this.activity = activity;
        this.rowIndex = rowIndex;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        // The row is cloned before removal so its data is still available to SalvaDifferenze after
        // it has left the receipt; Qta is forced to 1 on the copy.
        RigaScontrino riga_edit = new RigaScontrino();
        riga_edit.getClonedFrom(StaticState.ScontrinoCorrente.Righe.get(rowIndex));

        riga_edit.Qta = 1D;

        if (riga_edit.articoli_data != null && !riga_edit.IsVarianteOCottura() &&
                (riga_edit.articoli_data.Bis || riga_edit.articoli_data.Tris)) {
            // A Bis/Tris article also removes the rows of its linked articles
            int lastRow = rowIndex + (riga_edit.articoli_data.Bis ? 2 : 3);
            // Rows shift up after each removal, so every pass deletes at rowIndex. Bis sets
            // lastRow to rowIndex+2 and the loop runs 3 times; Tris sets rowIndex+3 and it runs 4
            // times. The size check stops the removals early near the end of the list.
            for (int i = rowIndex; i < lastRow + 1; i++) {
                if (rowIndex < StaticState.ScontrinoCorrente.Righe.size()) {
                    StaticState.ScontrinoCorrente.RimuoviRiga(rowIndex);
                }
            }
        } else if (riga_edit.IsVarianteOCottura()) {

            long totale_ticket_prezzo = Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.getTotaleArticoloAssociatoConMod(), 2);
            // This price comes from the row currently in edit (getRigaInEdit), not from the row at
            // rowIndex.
            long prezzoNewVariante = Converti.doubleToAbsoluteInteger(StaticState.ScontrinoCorrente.Righe.get(StaticState.ScontrinoCorrente.getRigaInEdit()).getPrezzo(), 2);
            long remTot = totale_ticket_prezzo - prezzoNewVariante;

            // A negative remainder shows an error for 6000 ms and closes the popup, with nothing
            // removed, saved or redrawn.
            if (remTot < 0) {
                Custom_Toast.makeText(activity, activity.getResources().getString(R.string.error_delete_variante), 6000).show();

                dialog.dismiss();
                return;
            }
            StaticState.ScontrinoCorrente.RimuoviRigaSingolaVariante(rowIndex);
        } else if (riga_edit.IsSeparatore()) {
            StaticState.ScontrinoCorrente.RimuoviRigaSingolaVariante(rowIndex);
        } else {
            StaticState.ScontrinoCorrente.RimuoviRiga(rowIndex);
        }

        // Differences are stored only for receipts bound to a table or with a nonzero park number,
        // under the current operator's id, or 0 when no operator is set.
        if (StaticState.ScontrinoCorrente.getTavolo() != null || StaticState.ScontrinoCorrente.park_progressivo != 0) {
            DbManager dbHelper = new DbManager();
            dbHelper.SalvaDifferenze(StaticState.ScontrinoCorrente, riga_edit, StaticState.OperatoreCorrente != null ? StaticState.OperatoreCorrente.IdOperatore : 0);
            dbHelper.close();
        }

        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getTavolo() != null) {
            activity.notifyTableChange(StaticState.ScontrinoCorrente, "VoidTicket");
        }

        StaticState.ScontrinoCorrente.setRigaInEdit(-1);

        activity.refreshTicketView();
        dialog.dismiss();
    }
}
