package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.spool.PrintManagerSpool;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import unnamed.PrinterConnectionAlert;
import unnamed.InputChecks;

public class TavoliActivity extends CudroidActivity
{
    public class TablesAdapter extends BaseAdapter
    {
        public int columns;
        public Context context;
        public LinkedList<Tavolo> _tavoli;
        public List<Integer> _tavoliinchiusura;
        public boolean _controllaTavoliInScadenza;

        /**
         * The lists are stored by reference, so changes the caller makes to them show through the
         * adapter.
         */
        public TablesAdapter(Context context, LinkedList<Tavolo> tavoli, List<Integer> tavoliinchiusura, boolean _controllaTavoliInScadenza, int columns)
        {
            this.context = context;
            _tavoli = tavoli;
            _tavoliinchiusura = tavoliinchiusura;
            this._controllaTavoliInScadenza = _controllaTavoliInScadenza;
            this.columns = columns;
        }
    }

    public TavoliActivity parentActivity;
    public static boolean SpostaTavolo;
    /**
     * The value -1 means no table is locked. Every exit path and onDestroy reset it, because a
     * static value outlives this activity.
     */
    public static int lockedTableId = -1;
    public boolean alTermine;
    public clLogger logger;
    public Calendar calendar = null;
    /**
     * This converts 145 dp to pixels. For example, at density 2.0 the width is 290 px.
     */
    public int tableWidthPx = Math.round(145 * Resources.getSystem().getDisplayMetrics().density);
    public int defaultSlotMinutes = 15;
    public boolean assegnaAnnullata = false;
    public boolean skipOperatorCheck = false;
    public int mode;

    public static int GetTableLocked()
    {
        return lockedTableId;
    }

    @Override
    public void onDestroy() {
        lockedTableId = -1;
        super.onDestroy();
    }

    @Override
    public boolean isPort() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void showHidePrenotazioni(View v)
    {
        mode = 1;
        // A non-null calendar means the booking view is showing. Pressing again returns to the
        // normal table view and clears the date.
        if(calendar != null)
        {
            findViewById(R.id.tavoli_btn_prenotazioni_stampa).setVisibility(View.GONE);
            ((Button) findViewById(R.id.tavoli_btn_prenotazioni)).setText(R.string.Prenotazioni);
            calendar = null;
            loadTables(false);
            findViewById(R.id.tavoli_btn_al_termine).setVisibility(View.VISIBLE);
            return;
        }
        if(loginOperatore()){
            Intent calendarViewIntent = new Intent(getBaseContext(), CustomDatePicker.class);
            calendarViewIntent.putExtra("back_value", "true");
            HelperOperatori operatori = new HelperOperatori(this);
            HelperOperatori.settoreVerifica settore = HelperOperatori.settoreVerifica.Prenotazioni;
            // The picker opens only if the operator has the Prenotazioni privilege. Request code
            // 3003 identifies its result.
            operatori.lanciaActivitySePrivilegi(settore, calendarViewIntent, true, 3003, true);
        }else{
            Custom_Toast.makeText(getApplicationContext(), R.string.Operatore_non_abilitato, 2000).show();
        }
    }

    public void stampaPrenotazioni(View v)
    {
        Scontrino scontrino = new Scontrino();
        LinkedList<RigheStatistiche> impostazioni = new LinkedList<RigheStatistiche>();
        DbManager db = new DbManager();
        List<Sala> sale = db.getArchivioSale(false);
        for (int i = 0; i < sale.size(); i++) {
            RigheStatistiche tmp = new RigheStatistiche();
            tmp.Descrizione = sale.get(i).Descrizione;
            LinkedList<RigaStatistica> stampesale = new LinkedList<RigaStatistica>();
            LinkedList<Tavolo> tavoli = db.getTavoli(sale.get(i).ID_Sale);
            // This attaches the bookings for the selected date to each table. Tables with none
            // keep prenotazioni null, which the loop checks.
            db.appiccicaPenotazioni(calendar, tavoli);
            for (Tavolo tavolo : tavoli) {
                ArrayList<Prenotazioni> prenot = tavolo.prenotazioni;
                if(prenot != null) {
                    for (Prenotazioni p : prenot) {
                        RigaStatistica rigaTavoli = new RigaStatistica();
                        // Each printed line is the table name and the booking's first field,
                        // joined by "|".
                        rigaTavoli.Descrizione = tavolo.Descrizione + "|" + p.getFieldAt(0);
                        stampesale.add(rigaTavoli);
                    }
                }
            }
            // Rooms without any booking are left out of the printout.
            if(stampesale.size() > 0) {
                tmp.Righe = stampesale;
                impostazioni.add(tmp);
            }
        }
        db.close();
        scontrino.setStatistiche(impostazioni);

        PrintManager print = PrintManager.getInstance(TavoliActivity.this);
        DatiStampante datiCassaTmp = new DatiStampante();
        datiCassaTmp.scontrino = scontrino;
        datiCassaTmp.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        datiCassaTmp.porta = StaticState.Impostazioni.Porta_Ecr;

        print.stampaPrenotazioni(datiCassaTmp, new StampanteListener(){
            @Override
            public final void stampaToast(final String stampa) {
            }

            @Override
            public final void riceviMessaggio(final RispostaStampante risposta) {
                // Results are handled only while the activity is alive. The exception is
                // NO_CONNECTION, whose alert is shown even during finishing. SUCCESS closes the
                // screen.
                if(!isFinishing() || risposta.equals(RispostaStampante.NO_CONNECTION)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            switch (risposta) {
                                case SUCCESS:
                                    closeWithSlideAnimation();
                                    break;
                                case NO_CONNECTION:
                                    PrinterConnectionAlert.show(risposta, getResources(), getApplicationContext(), 2000);
                                    break;
                                default:
                                    PrinterConnectionAlert.show(risposta, getResources(), getApplicationContext(), 2000);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    public void tavoliAlTermine(View v)
    {
        mode = 2;
        Log.i("TG_I", "App");
        // This toggles the at-end view. The same flag drives the skipEmpty argument of loadTables
        // and the legend animation.
        if (!alTermine)
            alTermine = true;
        else
            alTermine = false;

        boolean skipEmpty = alTermine;

        loadTables(skipEmpty);

        animateLegendView(skipEmpty);

        if(alTermine)
        {
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setBackground(getResources().getDrawable(R.drawable.action_button_red));
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setBackground(getResources().getDrawable(R.drawable.action_button_white));
            ((Button)findViewById(R.id.tavoli_btn_al_termine)).setTextColor(getResources().getColor(R.color.customBlue));
        }
    }

    public void showHideSale(View v)
    {
        throw null;
    }

    public void PopOverAssegnaTavolo_onDismiss(Tavolo v, boolean selezionaTavoloAnnullabile) {
        // An unconfirmed table releases the lock and leaves the receipt untouched.
        if(!v.isComodoConferma())
        {
            TavoliActivity.lockedTableId = -1;
            return;
        }
        // Assegna il tavolo selezionato
        if(!selezionaTavoloAnnullabile) {
            StaticState.ScontrinoCorrente.setTavolo(v);
        }

        StaticState.ScontrinoCorrente.ricalcolaPax();

        DbManager db = new DbManager();
        db.close();

        // With order printing disabled, this is the only path that also stores the table's PAX
        // before exiting.
        if(!StaticState.Impostazioni.AbilitaStampaComande){
            if(StaticState.ScontrinoCorrente != null) {
                StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                DbManager manager = new DbManager();
                manager.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                manager.aggiornaPaxTavolo(v.getID_Tavoli(), v.getPAX());
                manager.close();
                StaticState.ScontrinoCorrente = null;
            }
            lockedTableId = -1;
            exitWithResult(true);
            return;
        }

        PrintManager print = PrintManager.getInstance(TavoliActivity.this);
        DatiStampante datiCassaTmp = new DatiStampante();
        datiCassaTmp.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        datiCassaTmp.porta = StaticState.Impostazioni.Porta_Ecr;
        // Printing works on a deep copy, so the print job keeps its data after ScontrinoCorrente
        // is saved and set to null on the exit paths below.
        datiCassaTmp.scontrino = (Scontrino) Scontrino.deepClone(StaticState.ScontrinoCorrente);

        // For a move, the copy still holds the previous table while tavolo_destinazione holds the
        // new one. Only the live receipt is switched to v, after the copy was taken.
        if(selezionaTavoloAnnullabile) {
            datiCassaTmp.SpostamentoTavolo = true;
            datiCassaTmp.scontrino.tavolo_destinazione = v;
            StaticState.ScontrinoCorrente.setTavolo(v);
        }

        HelperOperatori operatori = new HelperOperatori(this);
        HelperOperatori.settoreVerifica settore = HelperOperatori.settoreVerifica.Comande;
        boolean terminaCommessa = operatori.controllaSeOperatorePuo(settore);

        // skipOperatorCheck forces the no-print path once. It is cleared right after, so the next
        // assignment checks the operator again.
        if(skipOperatorCheck)
            terminaCommessa = false;

        skipOperatorCheck = false;

        // With the spool, printing is only queued. The receipt is saved and the activity exits
        // without waiting for a printer result. When the operator lacks Comande rights, nothing is
        // queued, but the receipt is still saved.
        if(StaticState.spool_abilitato) {
            if(terminaCommessa && !selezionaTavoloAnnullabile) {
                PrintManagerSpool.getInstance(getApplicationContext()).StampaComandeTavolo(datiCassaTmp, null);
            } else if(terminaCommessa && selezionaTavoloAnnullabile) {
                PrintManagerSpool.getInstance(getApplicationContext()).StampaSpostaParzialeTavolo(datiCassaTmp, null);
            }

            DbManager db2 = new DbManager();
            db2.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
            db2.close();
            StaticState.ScontrinoCorrente = null;
            lockedTableId = -1;
            exitWithResult(true);
        }
        else {
            // Without print rights the activity stays open. The grid is reloaded so the table
            // shows its new state, and the lock is released.
            if (!terminaCommessa){  // Salva scontrino se vai al tavolo senza stampare la comanda
                if (StaticState.ScontrinoCorrente != null) {
                    StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                    DbManager manager = new DbManager();
                    manager.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                    manager.close();
                    StaticState.ScontrinoCorrente = null;
                }
                loadTables(false);
                TavoliActivity.lockedTableId = -1;
            }
            else {
                print.StampaComandeTavolo(datiCassaTmp, new StampanteListener() {
                    @Override
                    public final void stampaToast(final String stampa) {
                    }

                    @Override
                    public final void riceviMessaggio(final RispostaStampante risposta) {
                        // Once the activity is finishing, only NO_CONNECTION still reaches the UI
                        // thread to show its alert. Any other result just releases the lock.
                        if (isFinishing() && !risposta.equals(RispostaStampante.NO_CONNECTION)) {
                            TavoliActivity.lockedTableId = -1;
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                switch (risposta) {
                                    case SUCCESS:
                                    case CONNESSIONE_SUCCESS:
                                    case NIENTE_DA_STAMPARE:
                                        if (StaticState.ScontrinoCorrente != null) {
                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                            DbManager db3 = new DbManager();
                                            db3.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                                            db3.close();
                                            StaticState.ScontrinoCorrente = null;
                                        }
                                        lockedTableId = -1;
                                        exitWithResult(true);
                                        break;
                                    // An archive error is handled like a success: progress is
                                    // saved and the activity exits.
                                    case ERRORE_NEGLI_ARCHIVI:
                                        if (StaticState.ScontrinoCorrente != null) {
                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                            DbManager db4 = new DbManager();
                                            db4.SalvaScontrinoAperto(StaticState.ScontrinoCorrente);
                                            db4.close();
                                            StaticState.ScontrinoCorrente = null;
                                        }
                                        lockedTableId = -1;
                                        exitWithResult(true);
                                        break;
                                    case NO_CONNECTION:
                                        PrinterConnectionAlert.show(risposta, getResources(), getApplicationContext(), 2000);
                                        break;
                                    default:
                                        // Any other printer result detaches the table from the
                                        // live receipt and leaves the activity open.
                                        StaticState.ScontrinoCorrente.setTavolo(null);
                                        break;
                                }
                                // Reached after every result, including NO_CONNECTION, so the
                                // table never stays locked once the printer answers.
                                lockedTableId = -1;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Serialization or logging errors are swallowed, so a failed log line never interrupts table
     * handling.
     */
    public final void logScontrino(Scontrino scontrino, String PREFIX)
    {
        try
        {
            Gson gson = new Gson();
            String scontrinoString = gson.toJson(scontrino, Scontrino.class);
            String msg = "TavoliActivity => Type: "+ PREFIX + ", " + scontrinoString;
            logger.lineLog(msg);
        }
        catch (Exception e) { }
    }

    /**
     * The name dialog has two outcomes. If AssegnaFecher is set, a non-empty name confirms the
     * table and goes straight to the assignment flow. Otherwise the name goes to
     * confirmaNomeTavolo. An empty name does nothing in either case.
     */
    public final void showAssegnaTavoloDialog(Tavolo v, boolean AssegnaFecher, boolean selezionaTavoloAnnullabile)
    {
        CustomDialogs.createDialog2BtInput(parentActivity, R.string.nome_tavolo_apertura_title, R.string.Assegna, R.string.back,
                "",
                new CustomDialogs.OnClickButtonInputPopup(){

                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
                        if(AssegnaFecher){
                            if(!InputChecks.textEquals(input, "")){
                                v.setPosizioneX_V(input.getText().toString());
                                v.setComodoConferma(true);
                                DbManager db = new DbManager();
                                db.aggiornaStatocontoAperto(v.getID_Tavoli(), 1);
                                db.close();
                                // The keyboard is hidden before the dismiss handler runs, because
                                // that handler may close the activity.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                PopOverAssegnaTavolo_onDismiss(v, selezionaTavoloAnnullabile);
                            }
                        }else{
                            if(!InputChecks.textEquals(input, "")){
                                v.setPosizioneX_V(input.getText().toString());
                                confermaNomeTavolo(TavoliActivity.this, v);
                            }
                        }
                    }
                }, new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public final void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
                        // The back button records the cancellation only for a cancellable
                        // selection.
                        if(selezionaTavoloAnnullabile)
                            assegnaAnnullata = true;
                        dialog.dismiss();
                    }
                });
    }
}
