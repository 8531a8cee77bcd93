/*
 * Shows a popup anchored to a table button, with actions on that table's open bill: one reminder
 * button per table state, reprint, pre-bill, open, move, and guest-count minus and plus. onCreate
 * tags each button with an Object[] whose slot 0 is a command string and slot 1 is the anchor,
 * whose own tag must be a Tavolo. onClick reads that array back and dispatches on the string. The
 * actions load data through DbManager, send print jobs through PrintManager, and may set
 * StaticState.ScontrinoCorrente or TavoliActivity.SpostaTavolo. The popup closes after a command
 * unless the operator lacks permission or the guest count is being changed.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.helpers.HelperOperatori;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;

import java.util.Collection;
import java.util.Iterator;

import unnamed.PrinterMessageUtils;

public class PopOverTavolo extends BetterPopupWindow implements View.OnClickListener {

    /**
     * Field initializers run only after the superclass constructor returns, so this reads anchor
     * as the superclass constructor left it.
     */
    public final Context context = anchor.getContext();

    public PopOverTavolo(View anchor,Scontrino Scontrino) {
        super(anchor,Scontrino);
    }

    @Override
    public void onCreate() {

        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate layout
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popover_tavoli, null);

        // With levels enabled, the number of state buttons is the number of levels in the bill,
        // capped by the states in StaticState.ListaStatoTavoli. For example, a bill with two
        // separator rows has three levels, so the first three states each get a button.
        if(StaticState.Impostazioni.UsaLivelli) {

            Button bSollecito =null;
            ViewGroup viewStati=(ViewGroup) root.findViewById(R.id.popover_tavoli_row_stati);
            Collection<StatoTavolo> tmpListaStati=StaticState.ListaStatoTavoli;

            int numRigheStato=1;// 1 POICHE IL LIVELLO 0 è SEMPRE PRESENTE

            // RICHIAMO IL TAVOLO E RICAVO IL NUMERO DI LIVELLI------------------------------->

            for(int i=0;i<scontrino.Righe.size();i++){
                // Each separator row starts a new level, so it adds one to the count.
                if(scontrino.Righe.get(i).IsSeparatore()){
                    numRigheStato++;
                }
            }
            //----------------------------------------------------------------------->

            Iterator<StatoTavolo> itStati = tmpListaStati.iterator();

            while(itStati.hasNext()) {

                StatoTavolo stato = itStati.next();

                // The count starts at 1 or more, so this stops the loop once one button per level
                // exists, or earlier when the states run out.
                if(numRigheStato < 1)
                    break;

                numRigheStato--;

                bSollecito = new Button(anchor.getContext());
                bSollecito.setText(anchor.getContext().getResources().getString(R.string.stato_tavoli_des) + " " + stato.getID_StatoTavoli());
                float size = anchor.getContext().getResources().getDimension(R.dimen.text_size_popover_tavoli_legend);
                bSollecito.setTextSize(size);

                // A null or blank state colour falls back to fully transparent. Color.parseColor
                // throws IllegalArgumentException on any other string it cannot read.
                String coloreBtnHex = "#00FFFFFF";
                if(stato.getColore() != null && !stato.getColore().trim().equals(""))
                    coloreBtnHex = stato.getColore();

                bSollecito.setBackgroundColor(Color.parseColor(coloreBtnHex));
                bSollecito.setOnClickListener(this);
                viewStati.addView(bSollecito);

                // getLayoutParams returns the params only after addView, so the button must be
                // added first. The cast holds only when viewStati is a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bSollecito.getLayoutParams();
                params.setMargins(0, 0, 10, 10); //substitute parameters for left, top, right, bottom
                bSollecito.setLayoutParams(params);
                bSollecito.setPadding(10, 10, 10, 10);

                // The reminder tag has a third slot: onClick reads index 1 as the table button and
                // index 2 as the chosen StatoTavolo.
                Object objParameter[] = new Object[3];
                objParameter[0] = "sollecito";
                objParameter[1] = anchor;
                objParameter[2] = stato;

                bSollecito.setTag(objParameter);

            }

        } else {
            // Without levels, the state row and its action label are hidden, so no reminder button
            // exists.
            root.findViewById(R.id.popover_tavoli_row_stati).setVisibility(View.GONE);
            root.findViewById(R.id.popover_tavoli_txtAzione).setVisibility(View.GONE);
        }


        Button bRistampa = (Button)root.findViewById(R.id.button_popup_ristampa);
        Object objParameter[] = new Object[2];
        objParameter[0] = "ristampa";
        objParameter[1] = anchor;
        bRistampa.setTag(objParameter);
        bRistampa.setOnClickListener(this);

        Button bAdd = (Button)root.findViewById(R.id.button_popup_apri);
        objParameter = new Object[2];
        objParameter[0] = "apri";
        objParameter[1] = anchor;
        bAdd.setTag(objParameter);
        bAdd.setOnClickListener(this);

        Button sposta_conto = (Button)root.findViewById(R.id.button_popup_sposta);
        objParameter = new Object[2];
        objParameter[0] = "sposta";
        objParameter[1] = anchor;
        sposta_conto.setTag(objParameter);
        sposta_conto.setOnClickListener(this);

        Button preconto = (Button)root.findViewById(R.id.button_popup_preconto);
        objParameter = new Object[2];
        objParameter[0] = "preconto";
        objParameter[1] = anchor;
        preconto.setTag(objParameter);
        preconto.setOnClickListener(this);

        Button btn;
        TextView paxView = (TextView)root.findViewById(R.id.pax_view);
        // This throws ClassCastException unless the anchor is a Button whose tag is a Tavolo.
        // onClick depends on the same cast.
        paxView.setText(String.valueOf(((Tavolo)((Button)anchor).getTag()).getPAX()));

        btn = (Button)root.findViewById(R.id.pax_meno);
        // The guest buttons carry the TextView in slot 2, so onClick can update the number shown
        // without searching the layout.
        objParameter = new Object[3];
        objParameter [0] = "paxmeno";
        objParameter[1] = anchor;
        objParameter[2] = paxView;
        btn.setTag(objParameter);
        btn.setOnClickListener(this);

        btn = (Button)root.findViewById(R.id.pax_piu);
        objParameter = new Object[3];
        objParameter [0] = "paxpiu";
        objParameter[1] = anchor;
        objParameter[2] = paxView;
        btn.setTag(objParameter);
        btn.setOnClickListener(this);
        // The move flag is cleared each time the popup is built, and only the move command sets it
        // again.
        TavoliActivity.SpostaTavolo = false;
        setContentView(root);

    }

    @Override
    public void onClick(View v) {

        // Ok decides in the finally block whether the popup is dismissed. Branches that must keep
        // it open set it to false.
        Object[] arrayExpression = (Object[])v.getTag();
        boolean Ok=true;
        // One DbManager serves the whole click and is closed in finally, even when a command
        // throws.
        DbManager dbmanager=new DbManager();

        try {
            Tavolo cTavolo = (Tavolo) ((Button) arrayExpression[1]).getTag();
            Scontrino tmpScontrino;
            String Comando = (String) arrayExpression[0];

            if (Comando.equals("sollecito")) {

                if (new HelperOperatori((Activity) this.context).controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Comande)) {

                    StatoTavolo stato = (StatoTavolo) arrayExpression[2];
                    //POICHE STATO CORREENTE SALVA IL COLORE DEI COMANDI APERTI ALLORA RICARCO TUTTI I COMANDI APERTI PER AVERE IL NUOVO STATO
                    int MaxID_StatoTavolo_sollecito = dbmanager.getIdStatoTavoloByColor(stato.getColore());

                    //TUTTI i conti compresi quelli scartati
                    tmpScontrino = dbmanager.CaricaScontrinoApertoByLivello(cTavolo.getID_Tavoli(),MaxID_StatoTavolo_sollecito);
                    tmpScontrino.getTavolo().setID_sollecito(MaxID_StatoTavolo_sollecito);

                    // The table is recoloured, and its open bill's state updated, only when the
                    // chosen state's id is higher. For example, a table at id 2 moves to id 3, but
                    // choosing id 1 leaves it as it is.
                    if (MaxID_StatoTavolo_sollecito > dbmanager.getIdStatoTavoloByColor(cTavolo.getColore())) {
                        dbmanager.cambiaColoreTavolo(cTavolo.getID_Tavoli(), stato.getColore());
                        dbmanager.aggiornaStatocontoAperto(cTavolo.getID_Tavoli(), dbmanager.getIdStatoTavoloByColor(stato.getColore()));
                    }

                    // The print job is addressed to the ECR address and port from the current
                    // settings.
                    PrintManager printManager = PrintManager.getInstance(anchor.getContext());
                    DatiStampante datiStampante = new DatiStampante();
                    ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    datiStampante.ip = impostazioni.Indirizzo_Ecr;
                    datiStampante.porta = impostazioni.Porta_Ecr;
                    datiStampante.scontrino = tmpScontrino;
                    printManager.stampaSollecito(datiStampante, new StampanteListener() {
                        @Override
                        public void stampaToast(String messaggio) {
                        }

                        @Override
                        public void riceviMessaggio(final RispostaStampante risp) {
                            // The callback hands the runnable to this class's runOnUiThread.
                            // Inside it, SUCCESS does nothing and any other response goes to
                            // PrinterMessageUtils.showPrinterResponse.
                            PopOverTavolo.this.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    switch(risp){
                                        case SUCCESS: break;
                                        default: PrinterMessageUtils.showPrinterResponse(risp,context,2000); break;
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // Without permission nothing is printed and the popup stays open.
                    Ok=false;
                }

            } else if (Comando.equals("preconto")) {
                if (new HelperOperatori((Activity) this.context).controllaSeOperatorePuo(HelperOperatori.settoreVerifica.EstrattoConto)) {        //CONTROLLA SE L'UTENTE A I PERMESSI DI STAMPARE IL PRECONTO
                    // The pre-bill takes the next pre-bill number and is marked as a preconto
                    // document before being printed as a summary.
                    tmpScontrino = dbmanager.CaricaScontrinoAperto(cTavolo.getID_Tavoli());

                    PrintManager printManager = PrintManager.getInstance(anchor.getContext());
                    DatiStampante datiStampante = new DatiStampante();
                    ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    datiStampante.ip = impostazioni.Indirizzo_Ecr;
                    datiStampante.porta = impostazioni.Porta_Ecr;
                    // A separate DbManager reads the counter and is closed at once. The main
                    // dbmanager stays open until finally.
                    DbManager dbmanagerProgressivo = new DbManager();
                    tmpScontrino.setProgressivoScontrino(dbmanagerProgressivo.GetNextProgrPreconto());
                    dbmanagerProgressivo.close();
                    tmpScontrino.setDocumento(Scontrino.TipoDocumento.preconto);
                    datiStampante.scontrino = tmpScontrino;
                    printManager.stampaScontrinoResoconto(datiStampante, new StampanteListener() {
                        @Override
                        public void stampaToast(String messaggio) {
                        }

                        @Override
                        public void riceviMessaggio(final RispostaStampante risp) {
                            PopOverTavolo.this.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    switch(risp){
                                        case SUCCESS: break;
                                        default: PrinterMessageUtils.showPrinterResponse(risp,context,2000); break;
                                    }
                                }
                            });
                        }
                    });

                } else {
                    Ok=false;
                }
            } else if (Comando.equals("ristampa")) {
                if (new HelperOperatori((Activity) this.context).controllaSeOperatorePuo(HelperOperatori.settoreVerifica.Comande)) {        //CONTROLLA SE L'UTENTE HA I PERMESSI SULLE COMANDE
                    tmpScontrino = dbmanager.CaricaScontrinoAperto(cTavolo.getID_Tavoli());

                    PrintManager printManager = PrintManager.getInstance(anchor.getContext());
                    DatiStampante datiStampante = new DatiStampante();
                    ImpostazioniFields impostazioni = StaticState.Impostazioni;
                    datiStampante.ip = impostazioni.Indirizzo_Ecr;
                    datiStampante.porta = impostazioni.Porta_Ecr;
                    datiStampante.scontrino = tmpScontrino;
                    // On SUCCESS, the runnable advances the order counters of
                    // StaticState.ScontrinoCorrente, not of tmpScontrino.
                    printManager.riRiStampaTavolo(datiStampante, new StampanteListener() {
                        @Override
                        public void stampaToast(String messaggio) {}

                        @Override
                        public void riceviMessaggio(final RispostaStampante risp) {
                            PopOverTavolo.this.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    switch(risp){
                                        case SUCCESS:
                                            StaticState.ScontrinoCorrente.salvaAvanzamentoProgressiviComande();
                                            break;
                                        default: PrinterMessageUtils.showPrinterResponse(risp,context,2000); break;
                                    }
                                }
                            });
                        }
                    });

                } else {
                    Ok=false;
                }
            } else if (Comando.equals("apri")) {
                // Opening only loads the table's open bill as the current bill; the popup then
                // closes.
                StaticState.ScontrinoCorrente = dbmanager.CaricaScontrinoAperto(cTavolo.getID_Tavoli());
            } else if (Comando.equals("sposta")) {
                StaticState.ScontrinoCorrente = dbmanager.CaricaScontrinoAperto(cTavolo.getID_Tavoli());
                // The move flag is raised alongside the loaded bill; onCreate clears it the next
                // time a popup is built.
                TavoliActivity.SpostaTavolo = true;
            } else if (Comando.equals("paxmeno") || Comando.equals("paxpiu")) {
                // the popup stays open while the number of guests is being changed
                Ok=false;
                int countPax;
                TextView paxView = (TextView)arrayExpression[2];
                countPax = cTavolo.getPAX();
                // Minus stops at 0 and plus stops at the table's available seats. For example,
                // with PAX 4 and 4 seats, plus does nothing and minus gives 3. Each change updates
                // the Tavolo, the TextView and the database together.
                if (Comando.equals("paxmeno")) {
                    if (countPax > 0) {
                        cTavolo.setPAX(--countPax);
                        paxView.setText(String.valueOf(countPax));
                        dbmanager.aggiornaPaxTavolo(cTavolo.getID_Tavoli(), countPax);
                    }
                } else {
                    if (countPax < cTavolo.getPostiDisponibili()) {
                        cTavolo.setPAX(++countPax);
                        paxView.setText(String.valueOf(countPax));
                        dbmanager.aggiornaPaxTavolo(cTavolo.getID_Tavoli(), countPax);
                    }
                }
            }
        } finally {
            // If a command throws, the database is still closed. When Ok is still true the popup
            // is dismissed too, before the exception propagates.
            dbmanager.close();
            if(Ok)
                dismiss();
        }
    }

    // Does not run the given runnable.
    public void runOnUiThread(Runnable runnable) {
    }
}
