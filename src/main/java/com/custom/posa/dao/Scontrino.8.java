package com.custom.posa.dao;

import com.custom.posa.StaticState;
import com.custom.posa.dao.RigaScontrino.TipoScontoRiga;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import unnamed.RigaScontrinoCloner;

/**
 * Receipt held as an ordered list of rows where discounts, surcharges, deposits and variants
 * follow the article they refer to, so row order carries meaning.
 */
public class Scontrino implements Cloneable, Serializable {

    private Tavolo _tavolo = null;
    /**
     * -1 means no row is being edited; getArticoloAssociato then starts from the last row.
     */
    private int _rigaInEditing = -1;
    private String _num1 = "";
    private String _operazione = "";
    private String _num2 = "";
    private double _subtotInCorso = 0.0;
    /**
     * Index 0 flags the general command counter and indexes 1 to 6 flag the per-printer counters
     * set in getNuovoProgressivoComanda.
     */
    public boolean[] progComandaConsumate = new boolean[7];
    public LinkedList<RigaScontrino> Righe = new LinkedList<>();

    public enum EsitoAggiuntaSconto {
        OK,
        EntitaScontoNonSpecificata,
        EntitaMaggiorazioneNonSpecificata,
        UltimaRigaNonValida,
        NessunaRigaPresente,
        ValoreMaggioreImporto,
        PercentualeNonValida,
        Monopoli,
        NoScontiSuVarianti,
        NoScontiSuSegue,
        ScontoNonValido,
        MaggiorazioneNonValida
    }

    /**
     * Aggiunge una maggiorazione fissa
     * @param valore importo della maggiorazione
     * @param ByPassControlloPercentuale  se è true la riga viene aggiunta con l'operazione "+S"
     *                                    invece di "ma"
     *                                    @return l'esito dell'operazione di inserimento sconto
     *
     */

    public EsitoAggiuntaSconto AddMaggiorazioneFissa(String valore, boolean ByPassControlloPercentuale) {
        // A surcharge right after a separator is refused unless a row is being edited or a
        // subtotal is in progress.
        if (Righe.size() > 0) {
            if (Righe.get(Righe.size() - 1).IsSeparatore() &&
                    getRigaInEdit() == -1 && _subtotInCorso == 0.0) {
                return EsitoAggiuntaSconto.NoScontiSuSegue;
            }
        }

        String importo = valore;
        // An amount with no comma gets ",00", so "5" becomes "5,00".
        if (!importo.contains(","))
            importo += ",00";
        // With a subtotal in progress the surcharge becomes a "*M" row of quantity 1 on the
        // subtotal instead of on an article.
        if (_subtotInCorso > 0.0) {
            if (!importo.isEmpty()) {

                _num1 = "1";
                _num2 = importo;
                _operazione = "*M";
                addRiga();

            } else
                return EsitoAggiuntaSconto.EntitaMaggiorazioneNonSpecificata;
        } else {
            if (Righe.size() <= 0)
                return EsitoAggiuntaSconto.NessunaRigaPresente;

            if (ArticoloModsHas(true, true, false) ||
                    getArticoloAssociato().IsScontoSubtotale() ||
                    getArticoloAssociato().IsMaggiorazioneSubtotale())
                return EsitoAggiuntaSconto.UltimaRigaNonValida;
            else if (ArticoloModsHas(false, false, true))
                return EsitoAggiuntaSconto.NoScontiSuVarianti;
            else if (getArticoloAssociato() != null && getArticoloAssociato().IsArticoloMonopoli())
                return EsitoAggiuntaSconto.Monopoli;
            if (!_num1.isEmpty() || !importo.isEmpty()) {


                // A value already typed into _num1 takes precedence over valore as the amount; it
                // is then moved to _num2 and the quantity reset to 1.
                if (_num1.isEmpty())
                    _num1 = importo;
                // Zero or negative amounts are refused with MaggiorazioneNonValida.
                if (Converti.doubleFromLocaleString(_num1) > 0.0) {
                    _num2 = _num1;
                    _num1 = "1";
                    _operazione = ByPassControlloPercentuale ? "+S" : "ma";
                    addRiga();

                } else return EsitoAggiuntaSconto.MaggiorazioneNonValida;

            } else return EsitoAggiuntaSconto.EntitaScontoNonSpecificata;
        }
        return EsitoAggiuntaSconto.OK;
    }

    /**
     * Comprime le righe dello scontrino
     */
    public void ComprimiRighe(boolean isStampaFinale) {
        ComprimiRighe(isStampaFinale, false);
    }

    /**
     * Prende la lista di righescontrino e le separa in singole righe per ogni qta con il sum di bis e tris
     * @param pStampaCopia1 scontrino da esplodere; se null viene usato questo scontrino
     */
    public void EsplodiRighe(Scontrino pStampaCopia1) {
        // With null the rows of this receipt are rewritten in place.
        if(pStampaCopia1 == null) {
            pStampaCopia1 = this;
        }
        ArrayList<RigaScontrino> new_righe = new ArrayList();
        for (int iRiga = 0; iRiga < pStampaCopia1.Righe.size(); iRiga++) {
            RigaScontrino rigaNew = pStampaCopia1.Righe.get(iRiga);
            ArrayList<RigaScontrino> ListRighe = pStampaCopia1.getListBisOrTrisMods(iRiga);
            if (rigaNew.articoli_data != null &&
                    (rigaNew.articoli_data.Bis || rigaNew.articoli_data.Tris)) {
                //in caso di bis e trise preso lo scontrino li divide in righe singole con anche le loro relative righe di sum e tris
                if (rigaNew.Qta == Math.floor(rigaNew.Qta) && !Double.isInfinite(rigaNew.Qta) && rigaNew.Qta > 1) {
                    int Qta = (int) rigaNew.Qta;
                    // The row object itself is set to quantity 1 and that same object is added
                    // once per unit.
                    rigaNew.Qta = 1;
                    for (int i = 0; i < ListRighe.size(); i++) {
                        ListRighe.get(i).Qta = 1;
                    }

                    for (int i = 0; i < Qta; i++) {

                        new_righe.add(rigaNew);
                        for (int iMods = 0; iMods < ListRighe.size(); iMods++) {
                            // Fixed discounts and surcharges are added only after the last unit,
                            // so they count once while the other mods repeat for every unit.
                            if(i == Qta-1) {
                                new_righe.add(ListRighe.get(iMods));
                            }
                            else if(ListRighe.get(iMods).TipoSconto!=TipoScontoRiga.Abbuono && ListRighe.get(iMods).TipoSconto!=TipoScontoRiga.Maggiorazione){
                                new_righe.add(ListRighe.get(iMods));
                            }

                        }
                    }
                   // Skips the mods rows already copied so they are not handled again.
                   iRiga +=ListRighe.size();
                } else {
                    new_righe.add(rigaNew);
                    new_righe.addAll(pStampaCopia1.getListBisOrTrisMods(iRiga));
                    iRiga += pStampaCopia1.getListBisOrTrisMods(iRiga).size();
                }
            }
            if (!rigaNew.IsSeparatore() && !rigaNew.isMods() &&
                    rigaNew.articoli_data != null && !rigaNew.articoli_data.Bis && !rigaNew.articoli_data.Tris) {

                ArrayList<RigaScontrino> listAbbuoniMaggiorazioni = new ArrayList<>();
                ArrayList<RigaScontrino> listSums = pStampaCopia1.getModsArticolo(iRiga);
                for (int i = 0; i < listSums.size(); i++) {
                    // Fixed discounts and surcharges are taken out as copies to be appended once
                    // at the end; i-- keeps the index on the element that slid into place.
                    if (listSums.get(i).TipoSconto == TipoScontoRiga.Abbuono ||
                            listSums.get(i).TipoSconto == TipoScontoRiga.Maggiorazione) {
                        RigaScontrino rigaAbbuono = new RigaScontrino();
                        rigaAbbuono.getClonedFrom(listSums.get(i));
                        listAbbuoniMaggiorazioni.add(rigaAbbuono);
                        listSums.remove(i);
                        i--;
                    }
                }
                if(rigaNew.Qta > 1){
                    normalizeMods(listSums, rigaNew);
                }
                // Quantity 3 with one variant and one fixed discount becomes A, V, A, V, A, V,
                // discount, each A a separate copy of quantity 1; the variant rows are the same
                // objects in every repetition.
                if (rigaNew.Qta == Math.floor(rigaNew.Qta) && !Double.isInfinite(rigaNew.Qta) && rigaNew.Qta > 1) {
                    RigaScontrino riga1 = RigaScontrinoCloner.cloneRigaScontrino(rigaNew);
                    riga1.Qta = 1;
                    for (int iQta = 0; iQta < rigaNew.Qta; iQta++) {
                        RigaScontrino copyRiga = new RigaScontrino();
                        copyRiga.getClonedFrom(riga1);
                        new_righe.add(copyRiga);
                        if (listSums.size() > 0) {
                            new_righe.addAll(listSums);
                        }
                    }
                } else {
                    new_righe.add(rigaNew);
                    if (listSums.size() > 0) {

                        new_righe.addAll(listSums);
                    }
                }
                if (listAbbuoniMaggiorazioni.size() > 0)
                    new_righe.addAll(listAbbuoniMaggiorazioni);
            }
            // delle righe restanti (mods, bis/tris, righe senza articolo) vengono ricopiati solo i separatori
            else if (rigaNew.IsSeparatore()) {
                new_righe.add(rigaNew);
            }
        }
        // The list is refilled rather than replaced, so references to Righe held elsewhere see the
        // new rows.
        pStampaCopia1.Righe.clear();
        pStampaCopia1.Righe.addAll(new_righe);
    }

    /**
     * A posizione of 0 or more overrides both the row in editing and the last row, and must be
     * below Righe.size(). Returns null when no article row is found, including on an empty
     * receipt.
     */
    public RigaScontrino getArticoloAssociato(int posizione) {
        int index = Righe.size() - 1;
        if (_rigaInEditing >= 0) {
            index = _rigaInEditing;
        }
        if (posizione >= 0) {
            index = posizione;
        }
        for (int i = index; i >= 0; i--) {
            if (!Righe.get(i).IsScontoSingolo()
                    && !Righe.get(i).IsMaggiorazioneSingola()
                    && !Righe.get(i).IsAcconto()
                    && !Righe.get(i).IsVarianteOCottura()
                    ) {
                return Righe.get(i);
            }
        }
        return null;
    }

    /**
     * Calcola l'importo complessivo dello scontrino
     * @param isStampaFinale   true per includere anche gli articoli monopoli non stampabili
     * @return   restituisce l'importo complessivo dello scontrino
     */

    public double getImporto(boolean isStampaFinale) {
        // Totals are summed as whole numbers at two decimals and converted back once, so 0.10 +
        // 0.20 gives exactly 0.30.
        long importo = 0L;
        for (RigaScontrino r : Righe) {
            if (!r.IsArticoloMonopoli() || isStampaFinale || r.PrintMonopoli()) {
                // Rows whose article has a measure value of -1 are left out of the total.
                if (r.articoli_data == null || r.articoli_data.getValoreMisura() != -1) {
                    importo = Converti.doubleToAbsoluteInteger(r.getTot(), 2) + importo;
                }
            }
        }
        return Converti.longToRelativeDouble(importo, 2);
    }

    /**
     * Preleva le mods associate all'articolo in posizione corrente di edit
     * @param prendiSconti   true se prendere tutte le mods false se prendere solo quelle varianti e sipu
     * @return   lista di righe scontrini relative all'articolo passato
     */

    public ArrayList<RigaScontrino> getModsArticolo( boolean prendiSconti) {
        return getModsArticolo(prendiSconti,-1);
    }

    /**
     * Preleva le mods (senza sconti) associate all'articolo in posizione parametro
     * @param posizione   posizione della riga nel quale vogliamo le mods
     * @return   lista di righe scontrini relative all'articolo passato
     */

    public ArrayList<RigaScontrino> getModsArticolo(int posizione) {
        return getModsArticolo(false, posizione);
    }

    public double getMonopolioImportoTotale(boolean DaNonPagare) {
        double importo = 0.0;
        if (Righe != null) {
            for (int i = 0; i < Righe.size(); i++) {
                if (Righe.get(i).articoloMonopoli_data != null) {
                    importo += DaNonPagare ? Righe.get(i).getTotAnalitica() : Righe.get(i).getTot();
                }
            }
        }
        return Converti.arrotonda(importo);
    }
    /**
     * Printer 0, or counters not split per printer, uses the general counter. Ids outside 1 to 6
     * flag nothing and return 1.
     */
    public int getNuovoProgressivoComanda(int idStampante, boolean isStampaFinale) {
        int progressivo=0;

        if (idStampante == 0 || !StaticState.Impostazioni.ProgressivoComandeDivisoPerComande ) {
            progressivo = StaticState.Impostazioni.ProgressivoGenerale;
            progComandaConsumate[0] = true;
        } else if (StaticState.Impostazioni.ProgressivoComandeDivisoPerComande) {
            switch (idStampante) {
                case 1: //progressivo 1
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_1;
                    progComandaConsumate[1] = true;
                    break;
                case 2:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_2;
                    progComandaConsumate[2] = true;
                    break;
                case 3:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_3;
                    progComandaConsumate[3] = true;
                    break;
                case 4:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_4;
                    progComandaConsumate[4] = true;
                    break;
                case 5:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_5;
                    progComandaConsumate[5] = true;
                    break;
                case 6:
                    progressivo = StaticState.Impostazioni.Stampante_progressivo_6;
                    progComandaConsumate[6] = true;
                    break;
                default:
                    break;
            }
        }
        // Returns the stored counter plus one; the stored counter itself is not changed here.
        int tmpchiusura = progressivo;
        tmpchiusura++;
        return tmpchiusura;
    }

    /**
     * Returns -1 when no article is found; otherwise the article total plus the discount,
     * surcharge, deposit and variant rows directly after it, stopping at the first other row.
     */
    public double getTotaleArticoloAssociatoConMod(int posPacchetto) {
        RigaScontrino r = getArticoloAssociato(posPacchetto);
        double tot = 0.0;
        if (r != null) {
            tot = r.getTot();
            for (int i = Righe.indexOf(r) + 1; i < Righe.size(); i++) {
                if (Righe.get(i).IsScontoSingolo() || Righe.get(i).IsMaggiorazioneSingola()
                || Righe.get(i).IsAcconto() || Righe.get(i).IsVarianteOCottura()) {
                    tot+=Righe.get(i).getTot();
                }
                else break;
            }
        }
        else return -1;
        return tot;
    }

    public boolean isInBisOrTrisMods(int offset) {
        return isInBisOrTrisMods(offset, getRigaInEdit());
    }

    /**
     * True when, walking back from rigaInEdit + offset, the first or second non-mods row is a bis
     * or tris article, or the third is a tris one. rigaInEdit + offset must be below Righe.size();
     * a start below 0 returns false.
     */
    public boolean isInBisOrTrisMods(int offset, int rigaInEdit) {
        int countBis = 0;
        if (Righe != null && Righe.size() > 0) {
            for (int i = rigaInEdit + offset; i >= 0; i--) {
                if (!Righe.get(i).isMods()) {
                    countBis++;
                    if (countBis == 1 && Righe.get(i).articoli_data != null && (Righe.get(i).articoli_data.Bis || Righe.get(i).articoli_data.Tris) ||
                            countBis == 2 && Righe.get(i).articoli_data != null && (Righe.get(i).articoli_data.Bis || Righe.get(i).articoli_data.Tris) ||
                            countBis == 3 && Righe.get(i).articoli_data != null && (Righe.get(i).articoli_data.Tris)) {
                        return true;
                    }
                    if (countBis > 3) break;
                }
            }
        }
        return false;
    }

    public void riordinaSeparatoriERicalcolaIveESconti(boolean colorSeparatore) {
        double importoSubtot = 0.0;
        double ivaSubtot=0.0;
        int idSeparatore=1;
        // Numbering continues from the id of a leading separator, otherwise it starts at 1.
        if(Righe != null && Righe.size() > 0 && Righe.get(0).IsSeparatore()) {
            idSeparatore = Righe.get(0).IdSeparatore;
        }


        // Some table colours choose a starting separator id from 2 to 5.
        if (colorSeparatore && _tavolo != null && _tavolo.getColore() != null) {
            if (!_tavolo.getColore().equals("#FFFFF381") && !_tavolo.getColore().equals("#00FFFFFF")) {
                if (_tavolo.getColore().equals("#FFFCD5A3"))
                    idSeparatore = 2;
                if(_tavolo.getColore().equals("#FFF5B5D3"))
                    idSeparatore = 3;
                if(_tavolo.getColore().equals("#FF7ACEF4"))
                    idSeparatore = 4;
                if(_tavolo.getColore().equals("#FFCFE09B"))
                    idSeparatore = 5;
            }
        }

        for (int i = 0; i < Righe.size(); i++) {
            RigaScontrino r=Righe.get(i);
            if (r.IsSeparatore()) {
                int prossimoSeparatore=idSeparatore+1;
                r.IdSeparatore = idSeparatore;
                idSeparatore=prossimoSeparatore;
                // Separators are numbered consecutively and any separator whose next id would pass
                // 5 is dropped. From 1, ids 1 to 4 stay and the fifth and later separators go.
                if(idSeparatore>5){
                    Righe.remove(i);
                    i--;
                    continue;
                }
            }
            // Rows of ingredient-category articles are priced at zero.
            if(r.articoli_data!=null && r.articoli_data.categoria_data!=null&&r.articoli_data.categoria_data.CategoriaIngrediente){
                r.setPrezzo(0.0);
            }
                if (r.IsScontoSubtotale()) {
                if (r.TipoSconto == TipoScontoRiga.SubtotaleSconto) {
                    // A percentage subtotal discount uses the running subtotal: 50.00 with 10
                    // gives -5.00. It is then added to the running subtotal, so later subtotal
                    // rows apply to the discounted amount.
                    r.setPrezzo(Converti.arrotonda((importoSubtot / 100) * r.Sconto * -1));
                    r.setIvaSconto((ivaSubtot / 100) * r.Sconto * -1);
                } else {
                    r.setPrezzo(r.Sconto * -1);
                    r.setIvaSconto(r.Sconto * ivaSubtot / importoSubtot * -1);
                }
                importoSubtot += r.getPrezzo();
                ivaSubtot += r.getIvaTotaleRiga();
            } else if (r.IsMaggiorazioneSubtotale()) {
                if (r.TipoSconto == TipoScontoRiga.SubtotaleMaggiorazione_perc) {
                    r.setPrezzo(Converti.arrotonda((importoSubtot / 100) * r.Sconto));
                    r.setIvaSconto((ivaSubtot / 100) * r.Sconto);
                } else {
                    r.setPrezzo(r.Sconto);
                    r.setIvaSconto(r.Sconto * ivaSubtot / importoSubtot);
                }
                importoSubtot += r.getPrezzo();
                ivaSubtot += r.getIvaTotaleRiga();
            } else if (!r.IsArticoloMonopoli()) {
                importoSubtot += r.getTot();
                ivaSubtot += r.getIvaTotaleRiga();
            }

            if (r.IsScontoSingolo()) {
                if ( i > 0) {
                    if (r.TipoSconto == TipoScontoRiga.Sconto) {
                        double imponibileScontiPrecedenti = 0;
                        int cursore = i-1;
                        // Walks back over the discount rows already applied to the same article,
                        // so a new percentage applies to the discounted amount. An article at
                        // 20.00 with an earlier -2.00 and a new 10% gives -1.80.
                        while (Righe.get(cursore).IsSconto() && cursore > 0) {
                            imponibileScontiPrecedenti += Righe.get(cursore).getTot();
                            cursore--;
                        }
                        if (!Righe.get(cursore).IsArticoloMonopoli()) {
                            imponibileScontiPrecedenti += Righe.get(cursore).getTot();
                            double imp = Converti.arrotonda((imponibileScontiPrecedenti / 100) * r.Sconto);
                            // With the discount scaled to two decimals and the quantity to three,
                            // a discount below one cent per unit is zeroed. 0.02 on quantity 3
                            // compares 2000 with 3000, so it becomes 0.
                            if ((Converti.doubleToAbsoluteInteger(imp, 2)*1000 <
                                    Converti.doubleToAbsoluteInteger(Righe.get(cursore).Qta,3))) {

                                imp = 0.0;
                            }
                            r.setPrezzo(Converti.arrotonda(imp*-1));
                            // The VAT share is taken from the article row alone, not from the
                            // discounts before it.
                            r.setIvaSconto(Righe.get(cursore).getIvaTotaleRiga() * r.Sconto / 100 * -1);
                        } else {
                            // Discounts on monopoli articles are always zero.
                            r.setPrezzo(0);
                            r.setIvaSconto(0.0);
                        }
                    } else {
                        r.setPrezzo(r.Sconto * -1);
                        r.setIvaSconto(Righe.get(i-1).getIvaTotaleRiga() * r.Sconto / 100 * -1);
                    }
                }
                else{
                    // A discount in the first row has no article to refer to and is priced at
                    // zero.
                    r.setPrezzo(0.0);
                }
            } else if (r.IsMaggiorazioneSingola()) {
                if (i > 0) {
                    if (r.TipoSconto == TipoScontoRiga.Maggiorazione_perc) {
                        // Unlike discounts, a percentage surcharge uses only the row directly
                        // above it. The same one-cent-per-unit threshold applies.
                        double imp = Converti.arrotonda((Righe.get(i - 1).getTot() / 100) * r.Sconto);
                        if ((Converti.doubleToAbsoluteInteger(imp, 2)*1000 <
                                Converti.doubleToAbsoluteInteger(Righe.get(i -1).Qta,3))) {
                            imp = 0.0;
                        }
                        r.setPrezzo(Converti.arrotonda(imp));
                        r.setIvaSconto(Righe.get(i - 1).getIvaTotaleRiga() * r.Sconto / 100);
                    } else {
                        r.setPrezzo(r.Sconto);
                        r.setIvaSconto(Righe.get(i - 1).getIvaTotaleRiga() * r.Sconto / 100);
                    }
                }                 else{
                    r.setPrezzo(0.0);
                }

            }

        }
        // Net amounts, VAT and covers are recomputed only after all row prices above have been
        // set.
        calcolaNettieIve();
        ricalcolaPax();
    }

    public void ComprimiRighe(boolean isStampaFinale, boolean normalizzaValori) {
        ComprimiRighe(isStampaFinale, normalizzaValori, false);
    }
}
