package com.custom.posa.dao;
import com.custom.posa.CassaActivity;
import com.custom.posa.ControlApplication;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Classe che definisce il dao di uno scontrino, ovvero una lista di righe scontrino
 */

public class Scontrino implements Cloneable, Serializable {

    //Inizio campi di classe

    public Pagamento pagamento;

    //Inizio variabili di stato
    private Cliente cliente = null; //se è settato non è null
    private Tavolo _tavolo = null;  //se è settato non è null
    private boolean guiUsageEnabled = true;

    //Definisco l'elenco di righe scontrino.
    public LinkedList<RigaScontrino> Righe = new LinkedList<RigaScontrino>();



    /**
     * Aggiunge il separatore alla riga specificata.
     *
     * @param Pos Posizione dove aggiungere il separatore
     * @return Valore booleano che conferma o meno l'operazione.
     */
    public boolean AddSeparatore(int Pos) {

        // Se è abilitata la competenza 111 o è l'A5display non posso avere i separatori
        if ((SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) || StaticState.isA5Display())
            return false;

        // The new separator id is one more than the existing separators plus monopoli articles.
        // With two separators and one monopoli row, the id is 4, the highest allowed below.
        int MaxSeparatore = 1;

        //Conto separatori e articoli monopoli per ottenere l'id del nuovo separatore
        for (int j = 0; j < Righe.size(); j++) {
            if (Righe.get(j).IsSeparatore() || Righe.get(j).IsArticoloMonopoli()) {
                MaxSeparatore++;
            }
        }

        // Se è stato fatto un reso non posso fare più separatori
        if (StaticState.ScontrinoCorrente.isDocumentoReso())
            return false;

        //controllo se è in bis/tris --> se Sì non può avere separatori.
        if (isInBisOrTrisMods(-1, Pos)) {
            if (guiUsageEnabled) Custom_Toast
                    .makeText(ControlApplication.getAppContext(),
                            R.string.art_bis_tris_not_follow,
                            2000).show();
            return false;

        }

        // controllo se la riga in posizione Pos è una variante o cottura --> se Sì non
        // può avere separatori.
        if (Righe.size() > Pos && Righe.get(Pos).IsVarianteOCottura()) {
            if (guiUsageEnabled) Custom_Toast
                    .makeText(ControlApplication.getAppContext(),
                            R.string.art_var_cook_not_follow,
                            2000).show();
            return false;

        }

        //Se è in mods non può avere separatori.
        if (nextRigaIsMod())
            return false;

        //Al massimo 4 separatori
        if (MaxSeparatore > 4)
            return false;

        //Verifico che non ci sia già un separatore sopra la riga Pos
        if (Pos - 1 < Righe.size()) {
            if (Righe.get(Pos - 1).IsSeparatore())
                return false;
        }

        // Aggiungo il separatore
        RigaScontrino Riga = new RigaScontrino();
        Riga.IdSeparatore = MaxSeparatore;

        // With GUI usage the row goes into the global current receipt, not into this instance's
        // list.
        if (!guiUsageEnabled) {
            Righe.add(Pos, Riga);
        } else {
            StaticState.ScontrinoCorrente.Righe.add(Pos, Riga);
        }

        // Separator ids and totals must be rebuilt after every insertion.
        riordinaSeparatoriERicalcolaIveESconti();


        //Segnalo che l'operazione è andata a buon fine.
        return true;
    }


    /**
     * Controlla se i modificatori dell'articolo contengono, secondo i flag passati, sconti singoli,
     * maggiorazioni singole o varianti/cotture
     *
     * @return boolean
     */
    public boolean ArticoloModsHas(boolean Ss, boolean Ms, boolean V) {

        ArrayList<RigaScontrino> modsArticolo = getModsArticolo();

        // Returns on the first modifier matching any requested flag; an empty list gives false.
        for (RigaScontrino RigaMods : modsArticolo) {
            // Sconto singolo, Maggiorazione singole o Variante
            if ((Ss && RigaMods.IsScontoSingolo()) || (Ms && RigaMods.IsMaggiorazioneSingola()) || (V && (RigaMods.IsVarianteOCottura())))
                return true;
        }

        return false;
    }


    /**
     * Comprime tutte le righe in cascina uguali sontate a una sola riga.
     *
     * @see public void ComprimiRighe (boolean)
     */
    public void ComprimiRighe() {
        ComprimiRighe(false);
    }


    /**
     * Esplode tutte le righe in cascina ripetuti in più righe ad una riga sola
     *
     * @see public void EsplodiRighe(Scontrino)
     */
    public void EsplodiRighe() {
        EsplodiRighe(null);
    }


    /**
     * Restituisce la riga dello scontrino già esistente
     *
     * @param id ID di ContiAperti collegato alla riga
     * @return la riga scontrino
     */
    public RigaScontrino GetRigaEsistente(int id) {
        //Selezione con i metodi Each.
        for (RigaScontrino RigaDaControllare : Righe) {
            // Returns the first row with this id, or null if none matches.
            if (RigaDaControllare.getID_ContiAperti() == id)
                return RigaDaControllare;
        }
        return null;
    }



    /**
     * Setta le singole righe dello scontrino come "righe già stampate"
     */
    public void ImpostaTuttoComeStampato() {
        for (RigaScontrino Riga : Righe) {
            Riga.Stampato = true;
        }
    }

    /**
     * Verifica se un elenco di modificatori ha gli stessi modificatori dell'altro elenco
     *
     * @param a
     * @param b
     */
    public boolean ModsEquals(ArrayList<RigaScontrino> a, double va, ArrayList<RigaScontrino> b, double vb) {

        // b is emptied as matches are found and refilled from this copy before returning, so
        // callers see b unchanged. The early return below happens before any removal.
        ArrayList<RigaScontrino> tempMod = new ArrayList<RigaScontrino>();

        tempMod.addAll(b); // Variabile di appoggio

        // Controllo varianti/maggiorazioni/sconti uguali
        if ((b.size() != a.size()) || ((b.size() == 0) && (a.size() != 0)))
            return false;
        // controllo se contiene uno ad uno anche le varianti/maggiorazioni/sconti
        for (int q = 0; q < a.size(); q++) {
            RigaScontrino EachRiga = a.get(q);

            // Variants and cooking rows match on description and price. Discounts and surcharges
            // match on description alone. Any other row in a removes nothing, so it leaves b
            // non-empty.
            for (int j = 0; j < b.size(); j++) {
                // Controllo anche che non ci siano varianti dello stesso articolo se hanno un
                // prezzo diverso allora significa che sono articoli diversi
                if (!((EachRiga.IsSconto()) || (EachRiga.IsMaggiorazione()))) {
                    if (EachRiga.IsVarianteOCottura() && (EachRiga.Descrizione.equals(b.get(j).Descrizione))
                            && (EachRiga.getPrezzo() == (b.get(j)).getPrezzo())) {
                        b.remove(j);
                        j--;
                    }
                } else if (EachRiga.Descrizione.equals(b.get(j).Descrizione)) {
                    b.remove(j);
                    j--;
                }
            }

        }
        // se si azzera b allora sono uguali
        boolean Delete = (b.size() == 0 ? true : false);

        b.clear(); // Resetta le righe
        b.addAll(tempMod);

        return Delete;
    }


    /**
     * Allineo a destra, riempiendo a sinistra con spazi
     *
     * @param stringa
     * @param size
     */
    public String PadLeft(String stringa, int size) {
        // Right-aligns and pads to at least size characters; longer strings are not cut. For
        // example, PadLeft("5", 3) gives "  5". size must be at least 1.
        return String.format("%1$" + size + "s", stringa);
    }


    /**
     * Allineo a sinistra, riempiendo a destra con spazi
     *
     * @param stringa
     */

    public String PadRight(String stringa, int size) {
        // Left-aligns and pads on the right; PadRight("5", 3) gives "5  ".
        return String.format("%1$-" + size + "s", stringa);

    }


    /**
     * Calcola il subtotale, totale, sconti, iva in progressivo delle righe.
     */

    public void RicalcolaIveEScontiBp() {
        //Azzero la variabile con il totale
        double Totale = 0;
        double Iva = 0;

        // Per tutte le righe dello scontrino ricalcolo gli importi di iva
        for (int k = 0; k < Righe.size(); k++) {

            RigaScontrino Riga = Righe.get(k);

            // Sconti su subtotale
            if (Riga.IsScontoSubtotale()) {
                // Verifico tipo

                if (Riga.TipoSconto == RigaScontrino.TipoScontoRiga.SubtotaleSconto) {
                    // Recupero il valore in %
                    Riga.setPrezzo((Totale / 100.0) * (Riga.Sconto) * -1.0);
                    Riga.setIvaSconto((Iva / 100) * (Riga.Sconto) * -1.0);
                } else {
                    Riga.setPrezzo((Riga.Sconto) * -1.0);
                    // A fixed discount takes its share of VAT in proportion to the VAT-to-total
                    // ratio accumulated so far.
                    Riga.setIvaSconto((Riga.Sconto) * Iva / Totale * -1.0);
                }

                Totale += Riga.getPrezzo();
                Iva += Riga.getIvaTotaleRigaBp();

            } else {
                // Sui prodotti non modifico, faccio solo il subtotale
                // Altri sconti li sommo, la maggiorazione e' gia' positiva
                Totale += Riga.getTot();
                Iva += Riga.getIvaTotaleRigaBp();
            }


        }
        //Calcolo netti e iva
        double Netto = 0;
        calcolaNettieIveBp(Netto, Righe.size());

        return;
    }


    /**
     * Remove riga
     *
     * @param Pos
     */
    public void RimuoviRiga(int Pos) {

        // Rimuovo anche dal monitor
        CassaActivity.getInstance().removeDMonitorTicket(Pos);
        // Each removal from Righe is matched by a removal at the same index on the customer
        // monitor, so the two stay aligned.
        Righe.remove(Pos);

        // Rimuove anche i modificatori che seguono la riga
        for (int j = Pos; j < Righe.size(); j++) {
            if (Righe.get(Pos).articoli_data != null) {
                // Verifica se gestire la categoria
                if ((Righe.get(Pos).articoli_data.categoria_data != null) && (Righe.get(Pos).articoli_data.CodiceCambioListino || Righe.get(Pos).articoli_data.categoria_data.CategoriaVarianti || Righe.get(Pos).articoli_data.categoria_data.CategoriaIngrediente)) {
                    Righe.remove(Pos);
                    CassaActivity.getInstance().removeDMonitorTicket(Pos);
                    j--;
                } else
                    break;
            } else {
                // Verifica se c'e' l'indice, poi se è uno sconto singolo
                // Bisogna Rimuovere
                if ((Pos < Righe.size()) && (Righe.get(Pos).IsScontoSingolo() || Righe.get(Pos).IsMaggiorazioneSingola())) {
                    Righe.remove(Pos);
                    CassaActivity.getInstance().removeDMonitorTicket(Pos);
                    j--;
                } else
                    break;
            }

        }

        // Recalculation runs on the global current receipt when GUI usage is enabled, and on this
        // instance otherwise.
        if (guiUsageEnabled) {
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
        } else {
            riordinaSeparatoriERicalcolaIveESconti();
        }

    }

    /**
     * Remove riga di una variante singola
     *
     * @param Pos
     */
    public void RimuoviRigaSingolaVariante(int Pos) {

        // Rimuovo anche dal monitor
        CassaActivity.getInstance().removeDMonitorTicket(Pos);
        Righe.remove(Pos);

        if (guiUsageEnabled) {
            StaticState.ScontrinoCorrente.riordinaSeparatoriERicalcolaIveESconti();
        } else {
            riordinaSeparatoriERicalcolaIveESconti();
        }

    }

    /**
     * Prendo l'importo inferiore o superiore rispetto al max arrotondabile (in dipendenza dei dati nel db)
     *
     */
    public void amountRoundedSW() {
        // Applies only when the whole payment is in cash; any other payment mix leaves the amounts
        // untouched.
        if (!pagamento.isContantiOnly()) return;
        DbManager db = new DbManager();

        ArrayList<String> fiscSWparams = db.getMonopolioSettings("StampaNF");
        // With "FIS" the full amount to pay is rounded; otherwise the exempt part is taken off
        // first.
        boolean fiscSW = fiscSWparams.get(0).equals("FIS");

        db.close();

        String value;
        if (fiscSW)
            value = "" + pagamento.getTotaleDaPagare();
        else
            value = "" + Converti.arrotonda(pagamento.getTotaleDaPagare() - pagamento.getTotaleEsente());

        // Rounds cash payments to 0.05 using the second decimal digit of the total. Digits 1-4
        // drop to .x0 and 6-9 drop to .x5, so 12.33 gives a discount of 0.03 and 12.37 gives 0.02,
        // both ending on a multiple of 0.05. Digits 0 and 5 are left alone, as are totals written
        // with fewer than two decimals.
        if (value.contains(".")) {
            String decimals = value.split("\\.")[1];
            if (decimals.length() > 1) {
                String firstDecimal = "" + decimals.charAt(1);

                if (firstDecimal.equals("1") || firstDecimal.equals("2") || firstDecimal.equals("3") || firstDecimal.equals("4")) {
                    // Se non ho il cash (o è in bypass) e se il contante pagato non supera il totale da pagare
                    if ((!StaticState.Impostazioni.solviTecENABLE || StaticState.CHS_Bypass) && (pagamento.getTotaleDaPagare() - pagamento.getAllPaymentsNoCash() >= pagamento.getContanti()))
                        pagamento.setContanti(pagamento.getContanti() - Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));

                    pagamento.setScontoPagamento(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));
                    setRoundedAmount(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));
                } else if (firstDecimal.equals("6") || firstDecimal.equals("7") || firstDecimal.equals("8") || firstDecimal.equals("9")) {
                    // Se non ho il cash (o è in bypass) e se il contante pagato non supera il totale da pagare
                    if ((!StaticState.Impostazioni.solviTecENABLE || StaticState.CHS_Bypass) && (pagamento.getTotaleDaPagare() - pagamento.getAllPaymentsNoCash() >= pagamento.getContanti()))
                        pagamento.setContanti(pagamento.getContanti() - Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal) - 5)));

                    pagamento.setScontoPagamento(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal) - 5)));
                    setRoundedAmount(Double.parseDouble("0.0" + (Integer.parseInt(firstDecimal))));
                }
            }
        }
    }

    public String asteriscaScontoCliente() {
        if (cliente == null)
            return "";

        // An asterisk marks that a customer discount is in effect.
        return cliente.Sconto > 0 ? "*" : "";
    }




    public int calcPax() {
        // Without a table there are no covers. Otherwise this counts the same quantity as
        // getCoperti.
        if (_tavolo == null)
            return 0;
        int retval = 0;
        for (int i = 0; i < Righe.size(); ++i) {
            RigaScontrino curr_riga = Righe.get(i);
            if (curr_riga.articoli_data != null) {
                // Verifico se l'articolo è un coperto
                if (curr_riga.articoli_data.UsaComeCoperto)
                    retval += curr_riga.Qta;
            }
        }
        return retval;
    }


    public void calcolaNettieIve() {

        // The order matters: reset each discounted price to the unit net, then apply single
        // discounts, then subtotal discounts.
        for (int i = 0; i < Righe.size(); i++) {
            // Initialize new prices and taxes.
            Righe.get(i).tmpsccalcolato = false;

            // Prezzo scontato iniziale pari al netto unitario
            Righe.get(i).setPrezzoScontato(Righe.get(i).getNettoUnitaria());
        }
        // Applico gli sconti singoli
        calcolaNettieIveInternalScontiSingoli();

        calcolaNettieIveInternalScontiSubtotale(Righe.size());
    }

    /**
     * Controllo se le aliquote iva associate a uno stesso codice di esenzione corrispondano tutte
     * alla stessa aliquota. Se questo non si verifica ritorno FALSE.
     */
    public boolean checkSottoIve() {

        ArrayList<String> ivaEsen_list = new ArrayList<String>();
        ArrayList<Integer> ivaTovory_list = new ArrayList<Integer>();

        String ivaEsen;

        // ciclo lista articoli scontrino
        for (RigaScontrino EachRiga : Righe) {

            if (EachRiga.articoli_data == null || EachRiga.articoli_data.IVAEsenzione == null || EachRiga.articoli_data.IVAEsenzione.equals(""))
                continue;

            // entro nel db e ottengo l'aliquota valida
            DbManager db = new DbManager();

            int sub_iva = db.getSubIvaByDeptID(EachRiga.articoli_data.reparto_data.getID());

            db.close();

            ivaEsen = EachRiga.articoli_data.IVAEsenzione;

            // L'iva all'interno della lista non era contenuta. La aggiungo.
            if (!ivaEsen_list.contains(ivaEsen)) {
                ivaEsen_list.add(ivaEsen);
                ivaTovory_list.add(sub_iva); // associo l'ordine di inserimento
            }
            // altrimenti confronto l'aliquota già inserita con quella ora in lettura. Se differenti ritorno false
            else if (ivaTovory_list.get(ivaEsen_list.indexOf(ivaEsen)) != sub_iva)
                return false;
        }
        return true;
    }

    /**
     * Clona
     */
    @Override
    public Object clone() {
        // The copy is shallow: it refers to the same Righe list and rows as the original.
        try {
            Righe.clone();
            return super.clone();
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }


    public int countMonopoliRows() {
        int counter = 0;
        for (int i = 0; i < Righe.size(); i++) {
            if (Righe.get(i).IsArticoloMonopoli())
                counter++;
        }
        return counter;
    }

    public RigaScontrino getArticoloAssociato() {
        return getArticoloAssociato(-1);

    }


    /**
     * Calcola e restituisce il numero dei coperti (posti a tavolo)
     */
    public int getCoperti() {

        int ncoperti = 0;

        // Verifico le righe con articoli e li controllo
        for (int i = 0; i < Righe.size(); ++i) {
            RigaScontrino curr_riga = Righe.get(i);
            if (curr_riga.articoli_data != null) {
                // Verifico se l'articolo è un coperto
                if (curr_riga.articoli_data.UsaComeCoperto)
                    // Sommo la quantità
                    ncoperti += (curr_riga.Qta);
            }
        }

        return ncoperti;

    }

    public double getImporto() {

        return getImporto(true);
    }

    public double getImportoCliente() {

        long tot = 0; // Totale

        // Per tutte le righe dello scontrino
        for (RigaScontrino EachRiga : Righe) {

            // Row totals are converted with two decimals and summed as a long.
            tot += Converti.doubleToAbsoluteInteger(EachRiga.getTot(), 2);

        }


        //Applica lo sconto del cliente (se esistente).
        if (cliente != null) {

            if (cliente.Sconto > 0) {

                // Sconto percentuale del cliente sul totale
                double dsconto = Converti.arrotonda(tot / 100.0 * (cliente.Sconto));
                // tot has already been converted once, so converting it again and reading back
                // with four decimals keeps both operands on the same scale.
                return Converti.arrotonda(Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(tot, 2) - Converti.doubleToAbsoluteInteger(dsconto, 2), 4));

            }
        }

        return Converti.arrotonda(Converti.longToRelativeDouble(tot, 2));

    }

    public double getImportoClienteAnalitica() {

        long tot = 0; // Totale

        // Per tutte le righe dello scontrino
        for (RigaScontrino EachRiga : Righe)

            tot += Converti.doubleToAbsoluteInteger(EachRiga.getTotAnalitica(), 2);


        //Applica lo sconto del cliente (se esistente).
        if (cliente != null) {

            if (cliente.Sconto > 0) {

                // Sconto percentuale del cliente sul totale
                double dsconto = Converti.arrotonda(tot / 100.0 * (cliente.Sconto));
                return Converti.arrotonda(Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(tot, 2) - Converti.doubleToAbsoluteInteger(dsconto, 2), 4));

            }
        }

        return Converti.arrotonda(Converti.longToRelativeDouble(tot, 2));

    }

    //Restituisce l'iva degli articoli contenuti nella lista.
    public double getImportoIve() {
        double IVA = 0;

        //Creo un "foreach".
        for (Iterator<RigaScontrino> EachRiga = Righe.iterator(); EachRiga
                .hasNext(); ) {
            // Rounding is applied after each row is added, not once at the end.
            IVA = Converti.arrotonda(IVA + EachRiga.next().getIvaTotaleRiga());
        }

        return IVA;
    }


    public double getImportoIveBp() {

        // Aggiungo tutta l'iva progressiva per la riga corrente
        double Iva = 0;

        // Creo un "foreach" con gli specifici iterator.
        for (Iterator<RigaScontrino> EachRiga = Righe.iterator(); EachRiga
                .hasNext(); ) {
            Iva = Converti.arrotonda(Iva + EachRiga.next()
                    .getIvaTotaleRigaBp());
        }

        return Iva;

    }

    public double getImportoNoScontiMonopoli() {


        // L'operazione viene effettuata calcolando l'importo scontrino
        // A questo gli sottraggo (qualora esistente) l'importo dell'ultima riga
        // se è uno sconto/maggiorazione su subtotale

        long tot = Converti.doubleToAbsoluteInteger(getImporto(), 2); // Totale

        // Only the last row is considered. A subtotal discount or surcharge anywhere else stays in
        // the amount.
        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            tot -= Converti.doubleToAbsoluteInteger(Righe.getLast().getTot(), 2);

        return Converti.longToRelativeDouble(tot, 2);

    }

    public double getImportoNoScontiMonopoliCliente() {


        long tot = Converti.doubleToAbsoluteInteger(getImportoCliente(), 2); // Totale

        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            tot += Converti.doubleToAbsoluteInteger(Righe.getLast().getTot(), 2);

        return Converti.longToRelativeDouble(tot, 2);

    }


    public double getImportoScontato() {
        // Trova e ritorna l'importo scontato
        // Per tutte le righe dello scontrino
        long tot = 0;

        for (RigaScontrino EachRiga : Righe) {
            tot += Converti.doubleToAbsoluteInteger(EachRiga.getTotScontato(), 2); // Totale più sconti parziali

        }


        return Converti.longToRelativeDouble(tot, 2);

    }

    public String getLastDiscountDescr() {
        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            return Righe.getLast().Descrizione;
        return "";
    }

    public double getLastDiscountValue() {
        if (Righe.size() > 0 && (Righe.getLast().IsScontoSubtotale() || Righe.getLast().IsMaggiorazioneSubtotale()))
            return Righe.getLast().getPrezzo();
        return 0;
    }

    /**
     * Prendo l'insieme delle componenti di un articolo in bis/tris, partendo dalla riga in posizione mPos
     *
     * @param mPos
     * @return copie delle righe che seguono l'articolo bis/tris
     */
    public ArrayList<RigaScontrino> getListBisOrTrisMods(int mPos) {
        // Creo l'arraylist
        ArrayList<RigaScontrino> ModsScontoSing = new ArrayList<RigaScontrino>();

        // Solo se la riga in posizione mPos è un articolo bis/tris
        if (Righe.get(mPos).articoli_data != null
                && (Righe.get(mPos).articoli_data.Bis || Righe.get(mPos).articoli_data.Tris)) {
            // Collects the rows after a bis/tris article until the first row that is neither a
            // modifier nor a bis/tris component, or is monopoli, a separator or a subtotal
            // discount or surcharge. A non-bis/tris row at mPos gives an empty list. mPos must be
            // a valid index.
            for (int e = mPos + 1; e < Righe.size(); e++) {
                // Mi fermo alla prima riga che non è un modificatore né parte del bis/tris,
                // o che è un articolo monopoli, un separatore o uno sconto/maggiorazione su subtotale
                if ((!Righe.get(e).isMods() && Righe.get(e).articoli_data != null
                        && !Righe.get(e).articoli_data.isInBisOrTris())
                        || Righe.get(e).articoloMonopoli_data != null
                        || Righe.get(e).IsSeparatore()
                        || Righe.get(e).IsMaggiorazioneSubtotale()
                        || Righe.get(e).IsScontoSubtotale())
                    break;

                // Clono la riga
                RigaScontrino RigaDaClonare = new RigaScontrino();
                // Copies are returned, so changing them does not touch the receipt.
                RigaDaClonare.getClonedFrom(Righe.get(e));
                ModsScontoSing.add(RigaDaClonare);
            }

        }
        return ModsScontoSing;
    }
}
