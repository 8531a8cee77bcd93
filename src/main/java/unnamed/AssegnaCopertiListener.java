package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Tavolo;

import java.util.List;

/**
 * "Assegna" button of the covers popup. As in PopOverAssegnaTavolo: the table is confirmed with
 * its PAX; when the ticket had no covers yet (editable count) the first cover article is added
 * once per guest. Then the popup closes and the table is assigned.
 */
public final class AssegnaCopertiListener implements View.OnClickListener {

    public final TavoliActivity activity;
    public final Tavolo tavolo;
    public final List<Articoli> articoli;
    public final boolean editable;
    public final Dialog dialog;

    public AssegnaCopertiListener(TavoliActivity activity, Tavolo tavolo, List<Articoli> articoli, boolean editable, Dialog dialog) {
        this.activity = activity;
        this.tavolo = tavolo;
        this.articoli = articoli;
        this.editable = editable;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        tavolo.setComodoConferma(true);
        if (editable && tavolo.getPAX() > 0) {
            for (Articoli articolo : articoli) {
                if (articolo.UsaComeCoperto) {
                    StaticState.ScontrinoCorrente.preSetQta(tavolo.getPAX());
                    StaticState.ScontrinoCorrente.AddArticolo(articolo);
                    break;
                }
            }
        }
        DbManager db = new DbManager();
        db.aggiornaStatocontoAperto(tavolo.getID_Tavoli(), 1);
        db.close();
        dialog.dismiss();
        activity.PopOverAssegnaTavolo_onDismiss(tavolo);
    }
}
