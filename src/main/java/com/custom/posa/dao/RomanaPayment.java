/*
 * Splits one ticket into localRomanaQta tickets of near-equal amount and hands them out one per
 * call. The first doRomana call builds arr_clone from current_ticket. It makes sure a row of
 * quantity one exists, computes each share's target, gives each split a fraction of every row's
 * quantity, and nudges row prices with generatePriceX until each split's analytic amount matches
 * its share. Each call then copies split indexRomana into art_set's rows and advances indexRomana;
 * resetRomana does the same hand-out without building. romanaEditScnCorrente reprices
 * current_ticket for what is left after the handed-out splits, with super_clone as the pre-split
 * baseline.
 */
package com.custom.posa.dao;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.custom.posa.PagamentiActivity;
import com.custom.posa.PagamentiAdapter;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;

public class RomanaPayment {

    /**
     * The ticket being split. It is changed in place: a one-unit row may be appended, and
     * romanaEditScnCorrente rewrites its quantities and prices.
     */
    private Scontrino current_ticket;
    /**
     * Receives the rows of the split being handed out. Its row list is cleared only while the
     * splits are being built, so later hand-outs append to whatever it holds.
     */
    private Scontrino art_set;
    private PagamentiAdapter localListenerPrice;

    private Context ctx;
    /**
     * Stop flag read after each split is built. When set through setCloseAfterTO, building ends
     * early.
     */
    private boolean closeAfterTO;

    /**
     * Deep copy of current_ticket taken after the one-unit row is added and before any split. Its
     * row indices match current_ticket and every split.
     */
    private Scontrino super_clone = null;
    /**
     * The built splits, in hand-out order. Null means not built yet, and only then does doRomana
     * build them.
     */
    private ArrayList<Scontrino> arr_clone = null;


    /**
     * Index of the next split to hand out. Each doRomana and resetRomana call on a ticket with
     * rows increments it, even past the end of arr_clone.
     */
    private int indexRomana = 0;
    /**
     * Scontiene il numero di romane che verranno divise
     */
    private int localRomanaQta = 0;

    private PagamentiActivity.OnTaskExecution callBackTO;


    /**
     * Only stores the arguments; no split is computed until doRomana runs.
     */
    public RomanaPayment(Scontrino current_ticket, Scontrino art_set, PagamentiAdapter adapterPrice, int romana_qta, PagamentiActivity.OnTaskExecution callBackTO, Context ctx){

        new Scontrino();
        this.callBackTO = callBackTO;
        this.ctx = ctx;
        closeAfterTO = false;
        /**
         * Assegnamento della quantita di romane
         */
        localRomanaQta = romana_qta;

        /**
         * Qui si verifica la valorizzazione dello scontrino nel momento
         * in cui viene scelta l'opzione di romanaggio
         */
        this.current_ticket = current_ticket;

        this.art_set = art_set;

        localListenerPrice = adapterPrice;

    }

    /**
     * <h2>doRomana</h2>
     * Metodo che permette al programmatore di utilizzare anzichè il modo
     * manuale, il modo automatico per il calcolo della romana alla tedesca.
     */
    public void doRomana (){

        if(callBackTO!=null){

            callBackTO.onStart();

        }

        closeAfterTO = false;

        /**
         * <h2>adjustRomanaAutomatica0</h2>
         * indica se lo scontrino contiene gia una riga normale
         * con quantita non superiore a uno.
         */
        boolean adjustRomanaAutomatica0 = false;

        // Building happens once, while arr_clone is null. Later calls only hand out the next split
        // from the else branch.
        if (current_ticket != null && current_ticket.Righe != null) {
            if (arr_clone == null) {
                for (int i = 0; i < current_ticket.Righe.size(); i++) {
                    RigaScontrino rs = current_ticket.Righe.get(i);
                    if (rs.Qta <= 1 && checkIfNormalRow(rs)) {
                        adjustRomanaAutomatica0 = true;
                        break;
                    }
                }
                // No normal row has quantity one or less, so one unit is split off the cheapest
                // normal row. A row of Qta 3 becomes Qta 2, and a copy with Qta 1 is appended at
                // the end.
                if (!adjustRomanaAutomatica0) {
                    int i =0;
                    int row_max0 = i;
                    // Keeps the index of the normal row with the lowest getTot(). With a single row
                    // it stays 0.
                    for (i = 1; i < current_ticket.Righe.size(); i++) {
                        if (checkIfNormalRow(current_ticket, i) && (!checkIfNormalRow(current_ticket, row_max0) || current_ticket.Righe.get(i).getTot() < current_ticket.Righe.get(row_max0).getTot())) {
                            row_max0 = i;
                        }
                    }
                    try {
                        RigaScontrino copia = (RigaScontrino) current_ticket.Righe.get(row_max0).clone();
                        current_ticket.Righe.get(row_max0).Qta -= 1;
                        current_ticket.Righe.get(row_max0).QtaDaConsumare -= 1;
                        copia.Qta = 1;
                        copia.QtaDaConsumare = 1;
                        current_ticket.Righe.add(copia);
                    } catch (CloneNotSupportedException e) {

                    }
                }

                // Taken after the adjustment above, so the indices of super_clone line up with
                // those of every split built below.
                super_clone = (Scontrino) Scontrino.deepClone(current_ticket);
                double arr_coperti[] = new double[localRomanaQta];
                double importo_tot = current_ticket.getImportoCliente();
                double arr_importo = 0.00;
                // With a total of 10.00 and three shares, if arrotonda gives 3.33, the shares sum
                // to 9.99 and arr_importo is -0.01. The loop at 236 then adds 0.01 to the last
                // share, giving 3.33, 3.33, 3.34.
                double importo = Converti.arrotonda(importo_tot / (double) localRomanaQta);
                for (int i = 0; i < localRomanaQta; i++) {
                    arr_coperti[i] = importo;
                    arr_importo += arr_coperti[i];
                }
                arr_importo = Converti.arrotonda(arr_importo - importo_tot);
                int count_coperti = localRomanaQta - 1;

                // The rounding surplus or shortfall is spread one cent at a time, starting from
                // the last share and wrapping to the end after share 0. For example, 10.01 split
                // three ways at 3.34 each is 0.01 over, so the last share drops to 3.33.
                if (Converti.arrotonda(arr_importo) > 0) {

                    while (Converti.arrotonda(arr_importo) > 0) {
                        while (Converti.arrotonda(arr_importo) > 0) {
                            arr_coperti[count_coperti] -= Converti.arrotonda(0.01);
                            arr_importo -= Converti.arrotonda(0.01);
                            count_coperti--;

                            if (count_coperti < 0) {
                                count_coperti = localRomanaQta - 1;
                            }
                        }
                    }
                } else {
                    while (Converti.arrotonda(arr_importo) < 0) {
                        while (Converti.arrotonda(arr_importo) < 0) {
                            arr_coperti[count_coperti] += Converti.arrotonda(0.01);
                            arr_importo += Converti.arrotonda(0.01);
                            count_coperti--;

                            if (count_coperti < 0) {
                                count_coperti = localRomanaQta - 1;
                            }
                        }
                    }
                }
                art_set.Righe.clear();

                arr_clone = new ArrayList<Scontrino>();

                int riga_index = 0;

                long timeInizio = System.currentTimeMillis();

                // Each pass builds one split. arr_coperti is indexed by arr_clone.size(), which
                // equals scn_index because a finished split is added before the next pass.
                for (int scn_index = 0; scn_index < localRomanaQta; scn_index++) {
                    riga_index = 0;
                    Scontrino ts = (Scontrino) Scontrino.deepClone(current_ticket);
                    ts.Righe.clear();
                    for (RigaScontrino rs : current_ticket.Righe) {
                        RigaScontrino riga = null;

                        if (!rs.IsSeparatore()) {
                            try {
                                riga = (RigaScontrino) rs.clone();
                            } catch (CloneNotSupportedException e) {

                            }

                            // Every split but the last takes QtaDaConsumare divided by the share
                            // count. The last one takes what remains of Qta. For Qta 1 over three
                            // splits, that is 0.33, 0.33, then 1 - 0.66 = 0.34.
                            if (scn_index < localRomanaQta - 1) {
                                riga.QtaConsumata = Converti.arrotonda(riga.QtaDaConsumare / localRomanaQta);
                                // si calcola il totale medio
                                double total_medio = Converti.arrotonda(rs.getTot() / (double) localRomanaQta);
                                riga.getTotAnalitica();

                                riga.setPrezzo(rs.getPrezzo());
                                riga.setPrezzoScontato(rs.getPrezzoScontato());

                            } else {
                                double qtaUsateSet = 0;
                                for (Scontrino scn : arr_clone) {
                                    qtaUsateSet += scn.Righe.get(riga_index).QtaConsumata;
                                }
                                riga.QtaConsumata = Converti.arrotonda(rs.Qta - qtaUsateSet);
                                riga.setPrezzo(rs.getPrezzo());
                                riga.setPrezzoScontato(rs.getPrezzoScontato());
                            }

                            ts.Righe.add(riga);
                        } else {
                            if (!checkIfNormalRow(rs)) {
                                try {
                                    riga = (RigaScontrino) rs.clone();
                                } catch (CloneNotSupportedException e) {

                                }
                                ts.Righe.add(riga);
                            }
                        }
                        riga_index++;
                    }


                    /**
                     * Attenzione a questo punto si modifica
                     * il prezzo del singolo Art_set al fine
                     * di raggiungere la quota del coperto.
                     */

                    if (arr_coperti[arr_clone.size()] != ts.getImportoClienteAnalitica()) {
                        // Adjusts prices until the split's analytic amount equals its share. There
                        // are at most 10000 attempts, and each attempt reprices one row.
                        int currentAttempt = 0;
                        int maxAttempt = 10000;
                        do {

                            if (arr_coperti[arr_clone.size()] == ts.getImportoClienteAnalitica()) {
                                break;
                            }

                            currentAttempt++;

                            // Picks the normal row with the highest analytic total. Changing its
                            // price moves the split total with the least relative change.
                            int r_max = 0;
                            for (int i = 1; i < ts.Righe.size(); i++) {
                                if (ts.Righe.get(i).getTotAnalitica() > ts.Righe.get(r_max).getTotAnalitica() && checkIfNormalRow(ts, i) && checkIfNormalRow(ts, r_max)) {
                                    r_max = i;
                                }
                            }

                            double delta = 0.00;
                            delta = Converti.arrotonda(arr_coperti[arr_clone.size()] - ts.getImportoClienteAnalitica());

                            if(delta==0){
                                break;
                            }

                            // The last argument is true when the total must go down. With
                            // failtentative true, generatePriceX returns -1 if 200 one-cent steps
                            // do not reach the target.
                            double newPrice = generatePriceX(ts.Righe.get(r_max), ts.Righe.get(r_max).getPrezzo(), Converti.arrotonda(ts.Righe.get(r_max).getTotAnalitica() + delta), 0, true, !(delta >= 0));

                            // Fallback taken once the first try fails or after 500 attempts: a
                            // normal row with a smaller positive total gets the best price
                            // generatePriceX found, with no -1 result.
                            if (newPrice == -1 || currentAttempt > 500) {
                                for (int i = 1; i < ts.Righe.size(); i++) {
                                    if (ts.Righe.get(i).getTotAnalitica() > 0 && (ts.Righe.get(i).getTotAnalitica() < ts.Righe.get(r_max).getTotAnalitica()) && checkIfNormalRow(ts, i) && checkIfNormalRow(ts, r_max)) {
                                        r_max = i;
                                    }
                                }
                                newPrice = generatePriceX(ts.Righe.get(r_max), ts.Righe.get(r_max).getPrezzo(), Converti.arrotonda(ts.Righe.get(r_max).getTotAnalitica() + delta), 0, false, !(delta >= 0));
                            }

                            ts.Righe.get(r_max).setPrezzo(newPrice);
                        }
                        while (currentAttempt < maxAttempt);
                    }


                    long timeFine = System.currentTimeMillis();
                    // After every 10 seconds of building, onTimeout is called and the timer
                    // restarts, when callBackTO is set.
                    int delta_time_sec = (int) (timeFine - timeInizio) / 1000;
                    if (delta_time_sec > 10) {
                        timeInizio = System.currentTimeMillis();
                        if (callBackTO != null) {
                            callBackTO.onTimeout();
                        }
                    }

                    // A stop requested through setCloseAfterTO ends building before this split is
                    // stored. arr_clone can then hold fewer than localRomanaQta splits, and later
                    // calls hand out only those.
                    if(getCloseAfterTO()){
                        break;
                    }

                    arr_clone.add(ts);

                }


                // The first call hands out split 0, when it was built.
                if (indexRomana < arr_clone.size()) {
                    art_set.Righe.addAll(arr_clone.get(indexRomana).Righe);
                }

            } else {
                // Splits are already built, so the next one is appended to art_set without
                // clearing its rows.
                if (indexRomana < arr_clone.size()) {
                    art_set.Righe.addAll(arr_clone.get(indexRomana).Righe);
                }
            }


            /**
             * Si incrementa la variabile di questa classe per
             * far si che la prossima iterazione sia orientata
             * verso una locale estrazione di un differente elemento
             * contentuto nella lista.
             */
            indexRomana++;

        }

        if(callBackTO!=null) {

            callBackTO.onEnd();

        }

        // ctx is cast to Activity, so it must be one. The adapter refresh is posted to the UI
        // thread, because doRomana may run elsewhere.
        if (this.localListenerPrice != null) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localListenerPrice.notifyDataSetChanged();
                }
            });

        }



    }

    /**
     * <h2>resetRomana</h2>
     * Metodo che effettua il reset del romanaggio
     */
    public void resetRomana(){

        // Needs arr_clone built by an earlier doRomana call, because it is read whenever the
        // ticket has rows.
        if (current_ticket != null && current_ticket.Righe != null) {
            if (indexRomana < arr_clone.size()) {
                art_set.Righe.addAll(arr_clone.get(indexRomana).Righe);
            }
            indexRomana++;
        }

        BaseAdapter localListenerNaturalOrder;

        // Unlike doRomana, this refreshes the adapter on the calling thread.
        if ((localListenerNaturalOrder = this.localListenerPrice) != null) {
            localListenerNaturalOrder.notifyDataSetChanged();
        }


    }


    /**
     * <h2>romanaEditScnCorrente</h2>
     */
    public void romanaEditScnCorrente(){

        // Reprices current_ticket as the remainder after the split handed out last, at indexRomana
        // - 1. That means indexRomana must be at least 1 and arr_clone must be built. rigaOmaggio
        // counts rows whose remaining quantity reaches zero or below.
        int rigaOmaggio = 0; //righe omagio
        int p;
        // ripristino valori
        for (int i = 0; i < arr_clone.get(indexRomana - 1).Righe.size(); i++) {
            // Qta and QtaDaConsumare both become the quantity still unconsumed after that split.
            current_ticket.Righe.get(i).Qta = Converti.arrotonda(current_ticket.Righe.get(i).QtaDaConsumare - arr_clone.get(indexRomana - 1).Righe.get(i).QtaConsumata);
            current_ticket.Righe.get(i).QtaDaConsumare = Converti.arrotonda(current_ticket.Righe.get(i).QtaDaConsumare - arr_clone.get(indexRomana - 1).Righe.get(i).QtaConsumata);
            if (current_ticket.Righe.get(i).Qta <= 0) {
                rigaOmaggio++;
            } else {
                // The row's remaining amount is its pre-split total minus the analytic totals of
                // every split handed out so far.
                double sTotale = super_clone.Righe.get(i).getTot();
                for (p = 0; p < indexRomana; p++) {
                    sTotale -= Converti.arrotonda(arr_clone.get(p).Righe.get(i).getTotAnalitica());
                }

                double x = current_ticket.Righe.get(i).getPrezzo();
                // Reached only when Qta > 0. The price is raised in cent steps from its current
                // value until Qta × price reaches sTotale; it is never lowered here.
                double x0 = generatePriceReverse(current_ticket.Righe.get(i), x, sTotale);
                current_ticket.Righe.get(i).setPrezzo(x0);
                current_ticket.Righe.get(i).setPrezzoScontato(x0);
            }
        }


        // If every row's remaining quantity is zero or below, nothing is repriced.
        if (rigaOmaggio < current_ticket.Righe.size()) {

            final double importoScontrino = current_ticket.getImportoCliente();
            // The amount still owed is the pre-split ticket amount minus the analytic amounts of
            // all handed-out splits.
            double importoResto = super_clone.getImportoCliente();

            for (p = 0; p < indexRomana; p++) {
                importoResto -= Converti.arrotonda(arr_clone.get(p).getImportoClienteAnalitica());
            }

            if (Converti.arrotonda(importoResto) > 0) {
                double importoNew = importoScontrino;

                int c_over_flow = 0;
                // Moves one row's price by 0.01 per pass until the ticket amount matches. The
                // first 50 passes use the normal row with the highest total, later passes the one
                // with the smallest. The loop gives up after 100000 passes.
                while (importoNew < Converti.arrotonda(importoResto) || importoNew > Converti.arrotonda(importoResto)) {
                    c_over_flow++;
                    if (c_over_flow > 50) {

                        int row_min0 = 0;

                        for (int i = 1; i < current_ticket.Righe.size(); i++) {
                            if (current_ticket.Righe.get(row_min0).getTot() > 0 && current_ticket.Righe.get(i).getTot() < current_ticket.Righe.get(row_min0).getTot() && checkIfNormalRow(current_ticket, i) && checkIfNormalRow(current_ticket, row_min0)) {
                                row_min0 = i;
                            }
                        }

                        if (Converti.arrotonda(importoResto) < Converti.arrotonda(importoNew)) {
                            current_ticket.Righe.get(row_min0).setPrezzo(current_ticket.Righe.get(row_min0).getPrezzo() - 0.01);
                        } else {
                            current_ticket.Righe.get(row_min0).setPrezzo(current_ticket.Righe.get(row_min0).getPrezzo() + 0.01);
                        }

                        importoNew = current_ticket.getImportoCliente();

                        if (c_over_flow > 100000) {
                            break;
                        }
                    } else {
                        int r_max0 = 0;

                        for (int i = 1; i < current_ticket.Righe.size(); i++) {
                            if (current_ticket.Righe.get(i).getTot() > current_ticket.Righe.get(r_max0).getTot() && checkIfNormalRow(current_ticket, i) && checkIfNormalRow(current_ticket, r_max0)) {
                                r_max0 = i;
                            }
                        }

                        if (Converti.arrotonda(importoResto) < Converti.arrotonda(importoNew)) {
                            current_ticket.Righe.get(r_max0).setPrezzo(current_ticket.Righe.get(r_max0).getPrezzo() - 0.01);
                        } else {
                            current_ticket.Righe.get(r_max0).setPrezzo(current_ticket.Righe.get(r_max0).getPrezzo() + 0.01);
                        }
                        importoNew = current_ticket.getImportoCliente();
                    }

                }
            } else {
                // Nothing is left to pay, so every row that is not normal has its quantities
                // zeroed.
                double importoNew = current_ticket.getImportoCliente();
                for (RigaScontrino rs : current_ticket.Righe) {
                    if (!checkIfNormalRow(rs)) {
                        rs.Qta = 0;
                        rs.QtaConsumata = 0;
                        rs.QtaDaConsumare = 0;
                    }
                }
            }
        }

    }

    public void exitFromRomana(){

    }


    /**
     *
     * @return           return type: boolean
     */
    private boolean checkIfNormalRow(Scontrino scontrino, int indexRiga) {
        if (checkIfNormalRow(scontrino.Righe.get(indexRiga))) {
            return true;
        }
        return false;
    }

    /**
     * <h2>checkIfNormalRow</h2>
     * Permette il controllo e il filtraggio di riga in riga.
     * @return           return type: boolean
     */
    private boolean checkIfNormalRow(RigaScontrino riga) {

        // A row counts as normal only when IsSeparatore, IsScontoSubtotale, IsSconto,
        // IsMaggiorazione, IsMaggiorazioneSubtotale and IsVarianteOCottura are all false. The
        // split code uses this to pick rows to reprice, and rows to zero out.
        return (!riga.IsSeparatore() &&
                !riga.IsScontoSubtotale() &&
                !riga.IsSconto() &&
                !riga.IsMaggiorazione() &&
                !riga.IsMaggiorazioneSubtotale() &&
                !riga.IsVarianteOCottura() );
    }

    /**
     * <h2>generatePrice</h2>
     * Algoritmo per il calcolo/generazione del prezzo
     * @param   _riga   la specifica riga di SCONTRINO
     * @param   x       entita di tipo numerico
     * @param   shouldBe    il prezzo desiderato
     * @return          return type: double
     */
    private double generatePrice(RigaScontrino _riga, double x, double shouldBe){
        double rv = x;

        if ((_riga.QtaConsumata * rv) < shouldBe) {
            rv = Converti.arrotonda(rv + 0.01);
            rv = generatePrice(_riga, rv, shouldBe);
        }

        return rv;
    }

    /**
     * <h2>generatePriceReverse</h2>
     * Algoritmo per il calcolo/generazione del prezzo
     * basato sulla quantita della riga
     * @param   riga    la specifica riga di SCONTRINO
     * @param   x       entita di tipo numerico
     * @param   shouldBe    il prezzo desiderato
     * @return          return type: double
     */
    private double generatePriceReverse(RigaScontrino riga, double x, double shouldBe){

        double rv;

        rv = x;

        // Recursion adds one cent per call. For Qta 2, x 1.00 and shouldBe 2.05, it goes 1.01,
        // then 1.02, then 1.03, where 2.06 is no longer below the target.
        if (riga.Qta * rv < shouldBe) {
            rv = Converti.arrotonda(rv + 0.01);
            rv = generatePriceReverse(riga, rv, shouldBe);
        }

        return rv;
    }

    /**
     * The best price seen by the current generatePriceX search. Each top-level call resets it,
     * when tentative is 0.
     */
    private double minGeneraPriceX = -1;

    /**
     * <h2>generatePriceX</h2>
     * Algoritmo per il calcolo/generazione del prezzo
     * effettuando sempre una verifica in maniera
     * ricorsiva
     * @param   riga    la specifica riga di SCONTRINO
     * @param   x       entita di tipo numerico
     * @param   shouldBe    il prezzo desiderato
     * @return          return type: double
     */
    private double generatePriceX(RigaScontrino riga, double x, double shouldBe, int tentative, boolean failtentative, boolean bigger) {

        // Recursively moves x by 0.01 toward the price whose rounded getTotAnalitica equals
        // shouldBe. Each step passes tentative+1, so there are at most about 200 steps. Going down
        // stops early if the total is no longer positive.
        double tot_X = riga.getTotAnalitica(x);
        double value = x;

        if(tentative==0){
            minGeneraPriceX = x;
        }

        // After 200 steps the search returns -1 when failtentative is set. Otherwise it returns
        // the best price it recorded.
        if (tentative > 200) {
            if (failtentative) {
                value = -1;
            } else {
                value = minGeneraPriceX;
                value = Converti.arrotonda(value);
            }

        } else {


            // When the total must go down (bigger), the method keeps the price with the lowest
            // total seen; otherwise it keeps the one with the highest. Either way it keeps the
            // closest approach to the target.
            if(bigger && (Converti.arrotonda(tot_X) <= riga.getTotAnalitica(minGeneraPriceX))){
                minGeneraPriceX = x;
            } else {
                if(!bigger && (Converti.arrotonda(tot_X) >= riga.getTotAnalitica(minGeneraPriceX)) ){
                    minGeneraPriceX = x;
                }
            }


            if (Converti.arrotonda(tot_X) < Converti.arrotonda(shouldBe)) {
                value = Converti.arrotonda(x + 0.01);
                value = generatePriceX(riga, value, shouldBe, tentative+1, failtentative,bigger);
            } else if (tot_X > 0 && Converti.arrotonda(tot_X) > Converti.arrotonda(shouldBe)) {
                value = Converti.arrotonda(x - 0.01);
                value = generatePriceX(riga, value, shouldBe, tentative+1, failtentative,bigger);
            }
        }

        return (Converti.arrotonda(value));
    }

    public ArrayList<Scontrino> getArr_clone() {
        return arr_clone;
    }

    public Scontrino getArt_set() {
        return art_set;
    }

    public boolean getCloseAfterTO(){
        return closeAfterTO;
    }

    public Scontrino getCurrent_ticket() {
        return current_ticket;
    }

    public int getIndexRomana() {
        return indexRomana;
    }

    public PagamentiAdapter getLocalListenerPrice() {
        return localListenerPrice;
    }

    public int getLocalRomanaQta() {
        return localRomanaQta;
    }

    public Scontrino getSuper_clone() {
        return super_clone;
    }

    public void setArr_clone(ArrayList<Scontrino> arr_clone) {
        this.arr_clone = arr_clone;
    }

    public void setArt_set(Scontrino art_set) {
        this.art_set = art_set;
    }

    public void setCloseAfterTO(boolean closeAfterTO){
       this.closeAfterTO = closeAfterTO;
    }

    public void setCurrent_ticket(Scontrino current_ticket) {
        this.current_ticket = current_ticket;
    }

    public void setIndexRomana(int indexRomana) {
        this.indexRomana = indexRomana;
    }

    public void setLocalListenerPrice(PagamentiAdapter localListenerPrice) {
        this.localListenerPrice = localListenerPrice;
    }

    public void setLocalRomanaQta(int localRomanaQta) {
        this.localRomanaQta = localRomanaQta;
    }

    public void setSuper_clone(Scontrino super_clone) {
        this.super_clone = super_clone;
    }

}
