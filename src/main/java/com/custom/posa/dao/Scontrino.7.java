package com.custom.posa.dao;
import android.content.DialogInterface;
import android.util.Log;
import com.custom.posa.CassaActivity;
import com.custom.posa.ControlApplication;
import com.custom.posa.CustomAlertDialog;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Receipt being composed: its rows plus the keypad entry state that AddInput turns into
 * quantities, prices and lookups.
 */
public class Scontrino implements Cloneable, Serializable {

    /**
     * Index into Righe of the row being edited; -1 means none.
     */
    private int _rigaInEditing = -1;
    private String _num1 = "";
    private String _operazione = "";
    private String _num2 = "";
    /**
     * Characters typed since the last operator. _num1 holds the quantity or first operand,
     * _operazione holds "x" or is empty, and _num2 holds the code entered after "x".
     */
    private String _queue = "";

    private Articoli _articolo = null;
    private boolean guiUsageEnabled = true;
    /**
     * A value above 0 blocks the total and confirm keys in AddInput.
     */
    private double _subtotInCorso = 0d;
    private String _lastOpState = "";

    /**
     * The activity is not serialized. Dialogs and redraws need it set again after the receipt is
     * restored.
     */
    public transient CassaActivity ref_activity = null;

    /**
     * Non-zero means the receipt is parked, which makes quantity changes saved as differences.
     */
    public int park_progressivo;

    /**
     * Order matters: bis/tris components, modifiers, ingredients and IsAcconto rows sit right
     * after the row they belong to.
     */
    public LinkedList<RigaScontrino> Righe = new LinkedList<>();

    /**
     * Handles one keypad or command key. Commands are matched without regard to case, and anything
     * else is appended to the entry.
     */
    public void AddInput(String text, boolean escludi_virgola_automatica) {
        // escludi_virgola_automatica turns the automatic comma off for this key only.
        boolean comma_ok = StaticState.Impostazioni.VirgolaAutomatica;
        if(escludi_virgola_automatica){
            comma_ok = false;
        }

        // While a subtotal is shown, the total and confirm keys are ignored. Among the keys
        // handled here, only "c" clears _subtotInCorso, so the cashier must press "c" before going
        // on.
        if (_subtotInCorso > 0 && (text.equalsIgnoreCase("+") || text.equalsIgnoreCase("-")
                || text.equalsIgnoreCase("sub") || text.equalsIgnoreCase("subA") || text.equalsIgnoreCase("subBP") || text.equalsIgnoreCase("ok")))
            return;
        if (text.equalsIgnoreCase("x")) {
                // se preme x con un carattere pari a 0 azzerare tutto
            if (_queue.equals("0") && text.equals("x")) {
                _num1 = "";
                _operazione = "";
                _queue = "";
            }
            else {
                // A non-numeric entry is discarded before "x" uses it.
                if (!isNumeric(_queue)) {
                    _num1 = "";
                    _queue = "";
                    _operazione = "";
                }
                if ((_operazione.isEmpty() || StaticState.isA5Display()) && !_queue.isEmpty()&& (!_queue.isEmpty())) {
                    // With the automatic comma on, a typed quantity is displayed as cents: keys
                    // 1,2 show "0,12". These replacements turn it back into the whole number "12"
                    // before it becomes the multiplier. The replacements are skipped while
                    // scanning.
                    if (comma_ok && (_queue.startsWith("0.0") || _queue.startsWith("0.0") || _queue.startsWith("0.") || _queue.startsWith("0,")) && !StaticState.scanning) {
                        _queue = _queue.replace("0.0", "");
                        _queue = _queue.replace("0,0", "");
                        _queue = _queue.replace("0.", "");
                        _queue = _queue.replace("0,", "");
                    }
                    if (_num1.isEmpty()) {
                        _num1 = _queue;
                    }
                    else {
                        // Chained multipliers accumulate: "2 x 3 x" leaves _num1 at 6, rounded.
                        double num1 = Converti.stringToDouble(_num1);
                        num1 *= Converti.stringToDouble(_queue);
                        _num1 = Converti.doubleToString(Converti.arrotonda(num1));
                    }
                    _queue = "";
                    _operazione = "x";
                }
            }
        }
        else if (text.equalsIgnoreCase("+")) {
            if (this._rigaInEditing > -1 && !isInBisOrTrisMods(0, this._rigaInEditing-1)) {
                RigaScontrino v = Righe.get(_rigaInEditing);
                if (v.IsSconto() || v.IsMaggiorazione()) return;
                int idx = _rigaInEditing;
                if (idx <0 || idx > Righe.size()-1) idx=Righe.size()-1;
                // Rows with an omaggio value, IsAcconto rows, and rows followed by an IsAcconto
                // row cannot be incremented.
                if (Righe.get(idx).getOmaggio() > 0d || Righe.get(idx).IsAcconto()) return;
                if (idx +1 < Righe.size() && Righe.get(idx+1).IsAcconto()) return;
                // The stock check runs only for articles with a minimum quantity, and it checks
                // the one unit being added.
                if (Righe.get(_rigaInEditing).articoli_data != null && Righe.get(_rigaInEditing).articoli_data.QuantitaMinima > 0d) {
                    Converti.StatoScorta sottoscorta = Converti.controllaStatoScorta(Righe.get(_rigaInEditing).articoli_data, 1.0);

                    switch (sottoscorta) {
                        case OK:
                                Righe.get(_rigaInEditing).Qta++;
                                //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                    if (_rigaInEditing < Righe.size()) {
                                        //Controlla quante mod ha il bis/tris
                                        ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                        // Bis/tris component rows are expected right after the
                                        // main row, at _rigaInEditing + 1 up to + size of the mods
                                        // list. Percentage modifiers keep their quantity.
                                        int i = 1;
                                        while (i <= bistrisMods.size()) {
                                            if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                Righe.get(_rigaInEditing + i).Qta++;
                                            i++;
                                        }
                                    }
                                }
                            // A quantity above QtaHistory makes the row count as not printed
                            // again.
                            if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                            break;
                        case SOTTOSCORTA:
                                // With the warning enabled, the unit is added only when OK is
                                // pressed. Without the GUI the quantity does not change.
                                if (StaticState.Impostazioni.AvvisoGiacmin){
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(ref_activity.getString(R.string.articlo_sotto_scorta));
                                        dial.setMessage(ref_activity.getString(R.string.attenzione_le_scorte_di) + Righe.get(_rigaInEditing).articoli_data.Descrizione + ref_activity.getString(R.string.stanno_finendo));
                                        //Solo alla conferma viene aggiunto
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        // This reads _rigaInEditing when the button is
                                                        // clicked, not when the dialog was opened. The "+"
                                                        // path keeps the field set, so it normally still
                                                        // points at the same row.
                                                        Righe.get(_rigaInEditing).Qta++;
                                                        //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                                        if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                                            if (_rigaInEditing < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                                        Righe.get(_rigaInEditing + i).Qta++;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                                                        // The quantity changes after AddInput has returned,
                                                        // so the receipt must be redrawn here.
                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else{
                                    // With the warning disabled, a low stock level does not stop
                                    // the increment.
                                    Righe.get(_rigaInEditing).Qta++;
                                    //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                    if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                        if (_rigaInEditing < Righe.size()) {
                                            //Controlla quante mod ha il bis/tris
                                            ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                            int i = 1;
                                            while (i <= bistrisMods.size()) {
                                                if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                    Righe.get(_rigaInEditing + i).Qta++;
                                                i++;
                                            }
                                        }
                                    }
                                    if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                                    break;
                                }
                        case KO:
                                // Forcing enabled: the user may confirm adding despite
                                // insufficient stock. NO leaves the quantity unchanged.
                                if (StaticState.Impostazioni.AbilitaForzaturaGiacenza){
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setMessage(ref_activity.getString(R.string.vuoi_forzare));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        Righe.get(_rigaInEditing).Qta++;
                                                        //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                                                        if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                                            if (_rigaInEditing < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                                                        Righe.get(_rigaInEditing + i).Qta++;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;

                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.setButton(DialogInterface.BUTTON_NEGATIVE, ref_activity.getResources().getString(R.string.NO),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else{
                                    // Forcing disabled: the dialog only informs, and the quantity
                                    // never changes.
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                    }
                }
                else {

                    Righe.get(_rigaInEditing).Qta++;
                    //premendo sullo stesso articolo (+) si aumenta la quantità delle bis/tris
                    if(Righe.get(_rigaInEditing).articoli_data != null)
                        if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                            if (_rigaInEditing < Righe.size()) {
                                //Controlla quante mod ha il bis/tris
                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                int i = 1;
                                while (i <= bistrisMods.size()) {
                                    if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                        Righe.get(_rigaInEditing + i).Qta++;
                                    i++;
                                }
                            }
                        }
                    if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;
                }
            }
        }
        else if (text.equalsIgnoreCase("-")) {
            if (this._rigaInEditing > -1&& !isInBisOrTrisMods(-1)) {

                    // The snapshot is taken before the row changes: QtaDaConsumare keeps the old
                    // quantity and Qta = 1 describes the single unit taken away. It is what
                    // SalvaDifferenze receives below.
                    RigaScontrino ogg_senza_var = new RigaScontrino();
                    ogg_senza_var.getClonedFrom(Righe.get(_rigaInEditing));
                    ogg_senza_var.QtaDaConsumare = ogg_senza_var.Qta;
                    ogg_senza_var.Qta = 1.0;

                    // Small quantities remove the whole line, with its attached rows, instead of
                    // decrementing it.
                    if (Converti.doubleToAbsoluteInteger(Righe.get(_rigaInEditing).Qta, 3) <= 1000) {
                        RigaScontrino ogg = guiUsageEnabled ? Righe.get(_rigaInEditing) : Righe.get(_rigaInEditing);
                        try {
                            if (Righe.get(_rigaInEditing).articoli_data != null && Righe.get(_rigaInEditing).articoli_data.categoria_data!=null &&
                                    !Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaVarianti && !Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaIngrediente) {

                                // Only a main row, one that is neither a variant nor an
                                // ingredient, drags along the rows that follow it. Those are
                                // ingredient or variant rows and single surcharges or discounts.
                                // Removing at index+1 again and again takes them one after another
                                // until a different row appears.
                                while (Righe.size() != 0 && Righe.size() > _rigaInEditing + 1 && Righe.get(_rigaInEditing + 1) != null &&
                                        ((Righe.get(_rigaInEditing + 1).articoli_data != null && Righe.get(_rigaInEditing + 1).articoli_data.categoria_data!=null && (Righe.get(_rigaInEditing + 1).articoli_data.categoria_data.CategoriaIngrediente || Righe.get(_rigaInEditing + 1).articoli_data.categoria_data.CategoriaVarianti
                                ) )|| Righe.get(_rigaInEditing + 1).IsMaggiorazioneSingola() || Righe.get(_rigaInEditing + 1).IsScontoSingolo())) {//Cancello automaticamente ingredienti associati


                                    Righe.remove(_rigaInEditing+1);
                                }
                            }

                        } catch (Exception ex) {
                            Log.e("PosA", ex.toString());
                        }

                        //premendo sullo stesso articolo (-) si diminuisce la quantità delle bis/tris
                        Articoli articoli_data = ogg.articoli_data;
                        // A bis/tris row is deleted together with its component rows, always at
                        // the same index, because each removal shifts the next row up. The loop
                        // makes three passes for Bis (i from +2 down to +0) and four for Tris.
                        // After each removal, the modifiers found for the new row at that index
                        // are removed too.
                        if (articoli_data != null && (articoli_data.Bis || articoli_data.Tris)) {
                            ArrayList<RigaScontrino> bistrisMods = null;
                            //Cancella articolo principale
                            int i = Righe.size();
                            if (articoli_data.Bis)
                                i = 2 + _rigaInEditing;
                            else if (articoli_data.Tris)
                                i = 3 + _rigaInEditing;
                            while (i >= _rigaInEditing) {
                                if (_rigaInEditing < Righe.size()) {
                                    Righe.remove(_rigaInEditing);
                                    if (Righe.size() > _rigaInEditing)
                                        bistrisMods = getModsArticolo(_rigaInEditing);//Controlla modificatori
                                }
                                //Cancella modificatori
                                if (bistrisMods != null && bistrisMods.size() > 0) {
                                    int j = 0;
                                    while (j<bistrisMods.size()) {
                                        Righe.remove(bistrisMods.get(j));
                                        j++;
                                    }
                                }
                                i--;
                            }
                        } else {
                            // The IsAcconto row is removed first, so the main row's index is still
                            // valid for the second removal.
                            if(_rigaInEditing+1 < Righe.size() && Righe.get(_rigaInEditing+1).IsAcconto()){
                                Righe.remove(_rigaInEditing+1);
                                Righe.remove(_rigaInEditing);
                            }
                            else
                                Righe.remove(_rigaInEditing);
                        }
                        _rigaInEditing = -1;
                    } else {
                        Righe.get(_rigaInEditing).Qta--;
                        //premendo sullo stesso articolo (-) si diminuisce la quantità delle bis/tris
                        if(Righe.get(_rigaInEditing).articoli_data != null)
                            if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                if (_rigaInEditing < Righe.size()) {
                                    //Controlla quante mod ha il bis/tris
                                    ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                    int i = 1;
                                    while (i <= bistrisMods.size()) {
                                        if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale() && !Righe.get(_rigaInEditing + i).IsScontoSubtotale())
                                            Righe.get(_rigaInEditing + i).Qta--;
                                        i++;
                                    }
                                }
                            }
                        // Going back to or below the already recorded quantity marks the row as
                        // printed. The snapshot is marked as well only when the quantity is
                        // strictly lower.
                        if(Righe.get(_rigaInEditing).Qta <= Righe.get(_rigaInEditing).QtaHistory) {
                            if(Righe.get(_rigaInEditing).Qta < Righe.get(_rigaInEditing).QtaHistory) ogg_senza_var.Stampato = true;
                            Righe.get(_rigaInEditing).Stampato = true;
                        }
                    }
                // Differences are saved only for a receipt bound to a table or parked
                // (park_progressivo not 0). The operator id is 0 when nobody is logged in.
                if(getTavolo() != null || park_progressivo != 0){
                    DbManager db = new DbManager();
                    db.SalvaDifferenze(this, ogg_senza_var, StaticState.OperatoreCorrente != null ? StaticState.OperatoreCorrente.IdOperatore : 0);
                    db.close();
                }
            }
        }
        else if (text.equalsIgnoreCase("oma")) {
            // Acts on the row being edited, or else on the last row.
            int idx =Righe.size()-1;
            if (_rigaInEditing >= 0) idx=_rigaInEditing;
            double v_singolo = getTotaleArticoloAssociatoConMod();
            // Surcharges, discounts and separators cannot become gifts, nor can a row whose
            // removal would make the item total with modifiers negative.
            if (  Righe.get(idx).IsMaggiorazione()
                    || Righe.get(idx).IsSconto()
                    || Righe.get(idx).IsSeparatore()
                    || v_singolo-Righe.get(idx).getPrezzo() < 0) {
                Custom_Toast.makeText(ControlApplication.getAppContext(), R.string.omaggio_non_possibile, 2000).show();
            }
            else {
                // The key toggles: a price of 3.50 moves into omaggio and the price becomes 0.
                // Pressing again puts 3.50 back.
                if (Righe.get(idx).getOmaggio() > 0d ){
                    double v = Righe.get(idx).getOmaggio();
                    Righe.get(idx).setOmaggio(0d);
                    Righe.get(idx).setPrezzo(v);
                    ref_activity.visualizzaScontrinoCorrente(false);
                }
                else {
                    Righe.get(idx).setOmaggio(Righe.get(idx).getPrezzo());
                    Righe.get(idx).setPrezzo(0d);
                    ref_activity.visualizzaScontrinoCorrente(false);
                }
            }
        }
        else if (text.equalsIgnoreCase("c")) {
            // Full reset of the entry, including the subtotal and the scanning flag.
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            _subtotInCorso = 0d;
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            StaticState.scanning = false;
        }
        else if (text.equalsIgnoreCase("sub")) {
            // The entry is cleared and the gross subtotal up to the last row is stored. If it is
            // above 0, the keys listed at the top are blocked until "c".
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            _subtotInCorso = 0d;
            _subtotInCorso = getSubTotaleLordoAllaRiga(Righe.size());
        }
        else if (text.equalsIgnoreCase("subA")) {
            // Same as "sub", but using the analytic gross subtotal.
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            _subtotInCorso = 0d;
            _subtotInCorso = getSubTotaleAnaliticaLordoAllaRiga(Righe.size());
        }
        else if (text.equalsIgnoreCase("subBP")) {
            // Same as "sub", but using the Bp gross subtotal.
            this._num1 = "";
            this._operazione = "";
            this._num2 = "";
            this._rigaInEditing = -1;
            this._queue = "";
            _articolo = null;
            _subtotInCorso = 0d;
            _subtotInCorso = getSubTotalleLordoAllaRigaBp(Righe.size());
        }
        else if (text.equalsIgnoreCase("plu")) {
            // PLU lookup works only when no operation is pending and something has been typed.
            if (_num2.isEmpty() && _operazione.isEmpty() && (!_num1.isEmpty() || !this._queue.isEmpty())) {
                try {
                    // con la virgola automatica il codice PLU viene riportato a intero
                    if (StaticState.Impostazioni.VirgolaAutomatica) {
                        _queue = "" + Converti.doubleToAbsoluteInteger(Converti.stringToDouble(_queue), 2);
                    }
                    // With an empty _queue this throws NumberFormatException, which is caught and
                    // clears the input.
                    int ID = Integer.parseInt(_queue);
                    DbManager db = new DbManager();
                    Articoli art = db.getArticolo(ID);
                    db.close();
                    if (art != null) {
                        // Without a preceding "x", the quantity defaults to 1.
                        if (_num1.isEmpty())
                            _num1 = "1";
                        _queue = "";
                        AddArticolo(art);
                    }
                    else
                        _queue = "";
                } catch (NumberFormatException nfe) {
                    _queue = "";
                    System.out.println("Could not parse " + nfe);
                }
            }
        }
        else if (text.equalsIgnoreCase("ok")) {
            if (_rigaInEditing > -1) {


                // With no operation pending, "ok" on an edited row sets its price from the typed
                // value.
                if (_operazione.isEmpty()) {
                    if(!_queue.isEmpty() && _num1.isEmpty()) {
                        double queu = Converti.doubleFromLocaleString(_queue);
                        // The receipt total plus the typed value must stay within 9999999.99. When
                        // it doesn't, _num1 stays empty and no price is applied. The message tells
                        // a single value that is too large apart from a receipt total that is too
                        // large.
                        if(getImporto() + queu > 9999999.99) {
                            if (guiUsageEnabled) {
                                CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                dial.setTitle(ref_activity.getString(R.string.Attenzione));
                                if (Converti.doubleFromLocaleString(_queue) > 9999999.99)
                                    dial.setMessage(ref_activity.getString(R.string.Importo_troppo_elevato));
                                else
                                    dial.setMessage(ref_activity.getString(R.string.Importo_scontrino_troppo_elevato));
                                dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                ref_activity.visualizzaScontrinoCorrente(false);
                                            }
                                        });
                                dial.show();
                            }
                        }
                        else
                            _num1 = _queue;

                    }

                    if (!_num1.isEmpty()) {
                        // Rows with an omaggio value keep their zero price.
                        if (!(Righe.get(_rigaInEditing).getOmaggio() > 0d)) {
                            double d = Converti.doubleFromLocaleString(_num1);
                            double prezzo_padre = getArticoloAssociato().getPrezzo();
                            ArrayList<RigaScontrino> mods =  getModsArticolo();
                            double v_mod = getTotaleArticoloAssociatoConMod();
                            double old_val = Righe.get(_rigaInEditing).getPrezzo();
                            double prezzo_padre2 = prezzo_padre;
                            for(int i = 0; i <mods.size();i++)
                                prezzo_padre2 += mods.get(i).getPrezzo();


                            if (Righe.get(_rigaInEditing).articoli_data != null) {

                                // A Limite of 0 means the department has no limit. Above the limit
                                // only a toast is shown and the price stays unchanged.
                                if(Righe.get(_rigaInEditing).articoli_data.reparto_data.Limite >= d || Righe.get(_rigaInEditing).articoli_data.reparto_data.Limite == 0)
                                {
                                    // Variant rows noted "negvar" take the typed value as a
                                    // negative price. It is accepted only if the item total stays
                                    // non-negative: v_mod 10, old price -2, new 5 gives 10 - 5 + 2
                                    // = 7, so it is accepted.
                                    if((Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaVarianti )&& Righe.get(_rigaInEditing).Note.equals("negvar"))
                                    {
                                        if (v_mod  - d  + (- old_val) >= 0)
                                            Righe.get(_rigaInEditing).setPrezzo(-d);
                                    }
                                    else if ((Righe.get(_rigaInEditing).articoli_data.categoria_data.CategoriaVarianti ))
                                        Righe.get(_rigaInEditing).setPrezzo(d);

                                    else{
                                        // The old price is restored if the new one would make the
                                        // item total with modifiers negative.
                                        double vecchio_prezzo_mine = Righe.get(_rigaInEditing).getPrezzo();
                                        Righe.get(_rigaInEditing).setPrezzo(d);
                                        if (getTotaleArticoloAssociatoConMod(_rigaInEditing) < 0)
                                            Righe.get(_rigaInEditing).setPrezzo(vecchio_prezzo_mine);


                                    }
                                }
                                else
                                    Custom_Toast.makeText(CassaActivity.context, R.string.Superato_limite_reparto, 6000).show();
                                // This is set in every case, including when the limit stopped the
                                // price change.
                                if(!Righe.get(_rigaInEditing).articoli_data.VarianteNeg)
                                    Righe.get(_rigaInEditing).articoli_data.VarianteNeg = true;


                            }
                            else if (Righe.get(_rigaInEditing).articoloMonopoli_data != null) {
                                // Only monopoly articles with getTipo() == 1 accept a typed price.
                                if(Righe.get(_rigaInEditing).articoloMonopoli_data.getTipo() == 1)
                                    Righe.get(_rigaInEditing).setPrezzo(d);
                            }
                        }
                    }
                }
                else if (_operazione.equalsIgnoreCase("x")) {
                    // With "x" pending, _num1 is the new quantity and an optional _queue is the
                    // new price: "3 x 2,50 ok" sets Qta 3 and price 2.50.
                    double d = Converti.doubleFromLocaleString(_num1);
                    if(Righe.get(_rigaInEditing).articoli_data!=null && Righe.get(_rigaInEditing).articoli_data.QuantitaMinima > 0) {

                        // Only the increase is checked, truncated to int: going from 2 to 5 checks
                        // 3 units.
                        Converti.StatoScorta sottoscorta = Converti.controllaStatoScorta(Righe.get(_rigaInEditing).articoli_data, (int) (d - Righe.get(_rigaInEditing).Qta));
                        // The index is copied because the dialog callbacks below run after this
                        // method has returned, and by then _rigaInEditing has already been reset
                        // to -1 further down.
                        final int idxopo = _rigaInEditing;


                        switch (sottoscorta) {
                            case OK:
                                Righe.get(_rigaInEditing).Qta = d;
                                //la quantità viene impostata anche sulle righe del bis/tris
                                if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                    if (_rigaInEditing < Righe.size()) {
                                        //Controlla quante mod ha il bis/tris
                                        ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                        int i = 1;
                                        while (i <= bistrisMods.size()) {
                                            if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                                Righe.get(_rigaInEditing + i).Qta = d;
                                            i++;
                                        }
                                    }
                                }
                                if(!_queue.isEmpty()) {
                                    double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                    Righe.get(_rigaInEditing).setPrezzo(v_prezzo);
                                }

                                break;
                            case SOTTOSCORTA:
                                if (StaticState.Impostazioni.AvvisoGiacmin){

                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(ref_activity.getString(R.string.articlo_sotto_scorta));
                                        dial.setMessage(ref_activity.getString(R.string.attenzione_le_scorte_di) + Righe.get(_rigaInEditing).articoli_data.Descrizione + ref_activity.getString(R.string.stanno_finendo));
                                        //Solo alla conferma viene aggiunto
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Righe.get(idxopo).Qta = (int) d;
                                                        //la quantità viene impostata anche sulle righe del bis/tris
                                                        if (Righe.get(idxopo).articoli_data.Bis || Righe.get(idxopo).articoli_data.Tris) {
                                                            if (idxopo < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(idxopo);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!(Righe.get(idxopo + i).IsSconto()
                                                                            ||Righe.get(idxopo + i).IsMaggiorazione()))
                                                                        Righe.get(idxopo + i).Qta = d;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(!_queue.isEmpty()) {
                                                            double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                                            Righe.get(idxopo).setPrezzo(v_prezzo);
                                                        }
                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else {
                                    Righe.get(idxopo).Qta = (int) d;
                                    //la quantità viene impostata anche sulle righe del bis/tris
                                    if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                        if (_rigaInEditing < Righe.size()) {
                                            //Controlla quante mod ha il bis/tris
                                            ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                            int i = 1;
                                            while (i <= bistrisMods.size()) {
                                                if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                                    Righe.get(_rigaInEditing + i).Qta = d;
                                                i++;
                                            }
                                        }
                                    }
                                    if(!_queue.isEmpty()) {
                                        double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                        Righe.get(idxopo).setPrezzo(v_prezzo);
                                    }
                                    ref_activity.visualizzaScontrinoCorrente(false);
                                    break;
                                }
                            case KO:
                                if (StaticState.Impostazioni.AbilitaForzaturaGiacenza){

                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setMessage(ref_activity.getString(R.string.vuoi_forzare));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        Righe.get(idxopo).Qta = (int) d;
                                                        //la quantità viene impostata anche sulle righe del bis/tris
                                                        if (Righe.get(idxopo).articoli_data.Bis || Righe.get(idxopo).articoli_data.Tris) {
                                                            if (idxopo < Righe.size()) {
                                                                //Controlla quante mod ha il bis/tris
                                                                ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(idxopo);
                                                                int i = 1;
                                                                while (i <= bistrisMods.size()) {
                                                                    if(!Righe.get(idxopo + i).isModificatorePercentuale())
                                                                        Righe.get(idxopo + i).Qta = d;
                                                                    i++;
                                                                }
                                                            }
                                                        }
                                                        if(!_queue.isEmpty()) {
                                                            double v_prezzo = Converti.doubleFromLocaleString(_queue);
                                                            Righe.get(idxopo).setPrezzo(v_prezzo);
                                                        }
                                                        ref_activity.visualizzaScontrinoCorrente(false);
                                                    }
                                                });
                                        dial.setButton(DialogInterface.BUTTON_NEGATIVE, ref_activity.getResources().getString(R.string.NO),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                                else{
                                    if (guiUsageEnabled) {
                                        CustomAlertDialog dial = new CustomAlertDialog.Builder(ref_activity).create();
                                        dial.setTitle(Righe.get(_rigaInEditing).articoli_data.Descrizione + ": " + ref_activity.getString(R.string.giacenza_non_sufficienete));
                                        dial.setButton(DialogInterface.BUTTON_POSITIVE, ref_activity.getResources().getString(R.string.OK),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        dial.show();
                                    }
                                    break;
                                }
                        }
                    }
                    else {
                        // Discounts and surcharges take no quantity. The state is reset and the
                        // method returns before any difference is saved.
                        if (Righe.get(_rigaInEditing).IsSconto() || Righe.get(_rigaInEditing).IsMaggiorazione()) {
                            this._num1 = "";
                            this._queue = "";
                            this._operazione = "";
                            this._rigaInEditing = -1;
                            return;
                        }
                        Righe.get(_rigaInEditing).Qta = d;
                        //la quantità viene impostata anche sulle righe del bis/tris
                        if(Righe.get(_rigaInEditing).articoli_data != null)
                            if (Righe.get(_rigaInEditing).articoli_data.Bis || Righe.get(_rigaInEditing).articoli_data.Tris) {
                                if (_rigaInEditing < Righe.size()) {
                                    //Controlla quante mod ha il bis/tris
                                    ArrayList<RigaScontrino> bistrisMods = getListBisOrTrisMods(_rigaInEditing);
                                    int i = 1;
                                    while (i <= bistrisMods.size()) {
                                        if(!Righe.get(_rigaInEditing + i).isModificatorePercentuale())
                                            Righe.get(_rigaInEditing + i).Qta = d;
                                        i++;
                                    }
                                }
                            }
                        if(Righe.get(_rigaInEditing).Qta > Righe.get(_rigaInEditing).QtaHistory) Righe.get(_rigaInEditing).Stampato = false;


                        if(!_queue.isEmpty()) {
                            double v_prezzo = Converti.doubleFromLocaleString(_queue);
                            Righe.get(_rigaInEditing).setPrezzo(v_prezzo);
                        }
                    }
                    // This applies only to table or parked receipts. A lowered quantity records
                    // the difference QtaHistory - Qta: for example, 5 down to 3 saves 2. In the
                    // dialog paths this runs before the user answers, so it still sees the old
                    // quantity.
                    if(getTavolo() != null || park_progressivo != 0)
                        if(Righe.get(_rigaInEditing).Qta <= Righe.get(_rigaInEditing).QtaHistory) {
                            Righe.get(_rigaInEditing).Stampato = true;
                            // A quantity brought back exactly to QtaHistory is left unprinted.
                            // Only a quantity strictly below it is marked as printed.
                            if(Righe.get(_rigaInEditing).Qta == Righe.get(_rigaInEditing).QtaHistory)
                                Righe.get(_rigaInEditing).Stampato = false;
                            RigaScontrino ogg = new RigaScontrino();
                            ogg.getClonedFrom(Righe.get(_rigaInEditing));
                            ogg.QtaDaConsumare = ogg.Qta;
                            ogg.Qta = Righe.get(_rigaInEditing).QtaHistory - Righe.get(_rigaInEditing).Qta;
                            DbManager db = new DbManager();
                            db.SalvaDifferenze(this, ogg, StaticState.OperatoreCorrente != null ? StaticState.OperatoreCorrente.IdOperatore : 0);
                            db.close();
                        }
                }


                // Clearing the fields here makes both branches below false, so "ok" on an edited
                // row never also adds an article.
                this._num1 = "";
                this._queue = "";
                this._operazione = "";
                this._rigaInEditing = -1;
            }

            // "quantity x code ok": _num2, or the pending _queue, is looked up first as an article
            // id, then as a barcode, then as a monopoly item.
            if (!this._num1.isEmpty() && !_operazione.isEmpty() && (!_num2.isEmpty() || !this._queue.isEmpty())) {
                if (!this._queue.isEmpty())
                    this._num2 = _queue;
                try {
                    String str = this._num2;

                    // se virgola automatica togliere sempre la virgola
                    if (StaticState.Impostazioni != null && comma_ok) {
                        str = str.replaceAll("\\.","");
                        str = str.replaceAll(",","");
                    }

                    // A code that does not fit in an int throws here, so the barcode and monopoly
                    // lookups are skipped and nothing is added.
                    int ID = Integer.parseInt(str);
                    DbManager db = new DbManager();
                    Articoli art = db.getArticolo(ID);
                    if (art == null)
                        art = db.getArticoloByBarcode(str);
                    ArticoloMonopoli mono = null;
                    if (art == null)
                        mono = db.getMonopolioByID(-1, str);
                    db.close();
                    if (art != null || mono != null) {
                        this._queue = "";
                        this._num2 = "";
                        if (art != null)
                            AddArticolo(art);
                        else if (mono != null)
                            AddArticoloMonopoli(mono);
                    }
                } catch (NumberFormatException nfe) {
                    System.out.println("Could not parse " + nfe);
                }
                if (!isNumeric(_queue)) {
                    _num1 = "";
                    _queue = "";
                    _operazione = "";
                    _num2 = "";
                }
            }
            else if (_num2.isEmpty() && _operazione.isEmpty() && (!_num1.isEmpty() || !this._queue.isEmpty())) {

                int ID = 0;
                if (!this._queue.isEmpty())
                {
                    this._num1 = _queue;
                }
                String str = this._num1;
                try {

                    // se virgola automatica togliere sempre la virgola
                    if (StaticState.Impostazioni != null && comma_ok) {
                        str = str.replaceAll("\\.","");
                        str = str.replaceAll(",","");
                    }
                    // If parsing fails, ID stays 0 and only the barcode lookup is tried.
                    ID = Integer.parseInt(str);

                } catch (NumberFormatException nfe) {
                    System.out.println("Could not parse " + nfe);
                }
                DbManager db = new DbManager();
                Articoli art = null;
                if (ID != 0)
                    art = db.getArticolo(ID);
                if (art == null)
                    art = db.getArticoloByBarcode(str);

                // articolo aggiunto come componente di un bis/tris: prezzi azzerati
                int size = StaticState.ScontrinoCorrente.Righe.size();
                // The check uses StaticState.ScontrinoCorrente, not this instance. A component
                // article gets all its prices zeroed before it is added.
                if (art != null && StaticState.ScontrinoCorrente.isInBisOrTrisMods(0, size-1)){
                    art.setInBisOrTris(true);
                    art.Prezzo1 = 0;
                    art.Prezzo2 = 0;
                    art.Prezzo3 = 0;
                    art.Prezzo4 = 0;
                    art.PrezzoAsporto = 0;
                }
                ArticoloMonopoli mono = null;
                if (art == null)
                    mono = db.getMonopolioByID(-1, str);
                db.close();
                if (art != null || mono != null) {
                    // When nothing is found, _num1 keeps the typed code and _queue keeps the
                    // pending text.
                    this._num1 = "1";
                    this._queue = "";
                    if (art != null)
                        AddArticolo(art);
                    else if (mono != null)
                        AddArticoloMonopoli(mono);

                }
            }
        }
        else if (comma_ok && (text.length() == 1 || text.equals("00"))) {
            _queue = new StringBuilder().append(_queue).append(text).toString();
            // Se non si verifica il RegEx allora procedere con la cifra decimale automatica
            if (!_queue.matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                StringBuilder sb = new StringBuilder("");
                sb.append(_queue.replaceAll("[^\\d]", ""));
                String editText = sb.toString();
                // With no digits at all, the method returns before _lastOpState is rebuilt, and
                // the typed character stays appended to _queue.
                if (editText.equals(""))
                    return;
                else if (editText.length() <= 2) {
                    if (editText.length() == 1)
                        _queue = new StringBuilder("0,0").append(editText).toString();
                    else
                        _queue = new StringBuilder("0,").append(editText).toString();
                } else if (editText.charAt(0) == '0') {
                    // Worked sequence for keys 1,2,3,4: "1" gives "0,01", then "0012" gives
                    // "0,12", then "0123" gives "1,23", then "1234" gives "12,34". Only one
                    // leading zero is dropped each time.
                    if (editText.charAt(1) == '0') {
                        if (comma_ok)
                            _queue = new StringBuilder()
                                    .append(editText.substring(1, editText.length() - 2))
                                    .append(",")
                                    .append(editText.substring(editText.length() - 2, editText.length())).toString();
                        else
                            _queue = new StringBuilder()
                                    .append(editText.substring(2, editText.length() - 2))
                                    .append(",")
                                    .append(editText.substring(editText.length() - 2, editText.length())).toString();
                    } else
                        _queue = new StringBuilder()
                                .append(editText.substring(1, editText.length() - 2))
                                .append(",")
                                .append(editText.substring(editText.length() - 2, editText.length())).toString();
                } else {
                    _queue = new StringBuilder()
                            .append(editText.substring(0, editText.length() - 2))
                            .append(",")
                            .append(editText.substring(editText.length() - 2, editText.length())).toString();
                }
            }
        }
        else {
            // Without the automatic comma, a literal "." is refused as the first character or when
            // one is already present.
            if (text.equals(".") && (_queue.length() < 1 || _queue.contains(".")))
                return;
            // At most two digits may follow Costanti.separatore_decimale. With ',' as separator,
            // "12,34" ignores any further key.
            if (_queue.contains(Costanti.separatore_decimale) && (_queue.indexOf(Costanti.separatore_decimale) + 2 < _queue.length()))
                return;
            _queue = new StringBuilder().append(_queue).append(text).toString();
        }
        // The display text is rebuilt after every key. A running subtotal is shown first as "*"
        // followed by the value and " -> ".
        _lastOpState = "";
        if (_subtotInCorso > 0d) _lastOpState = new StringBuilder().append("*").append(Converti.ArrotondaEccesso(_subtotInCorso)).append(" -> ").toString();
        // With nothing pending it shows "num1 op num2"; otherwise it shows the pending entry,
        // after "num1 op" when an operation is set.
        if (_queue.isEmpty()) {
            _lastOpState = new StringBuilder(_lastOpState).append(_num1).append(" ").append(_operazione).append(" ").append(_num2).toString();
        }
        else if (_operazione.isEmpty())
            _lastOpState = new StringBuilder(_lastOpState).append(_queue).toString();
        else
            _lastOpState = new StringBuilder(_lastOpState).append(_num1).append(" ").append(_operazione).append(" ").append(_queue).toString();
    }

}
