package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import com.custom.posa.CassaActivity;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbManager {

    public DbWrapper db;

    /**
     * Memorizza il conto relativo ad uno scontrino sul database
     * (tabelle pagamenti, storicoconti e dettaglistoricoconti).
     *
     * @param scontrino   lo scontrino di cui dobbiamo prendere i dati
     * @param isServizio  sceglie come svuotare il tavolo e, con printDetail, marca il conto come analitico
     * @param printDetail se marcare il conto come romana o analitica
     * @param updateStock se salvare le righe e aggiornare anche la giacenza
     * @param printedTax  se marcare il conto come pagato con carta
     * @param ctx         il contesto
     * @return le righe salvate, null se lo scontrino è null
     */
    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaConto(Scontrino scontrino, boolean isServizio, boolean printDetail,
                               boolean updateStock, boolean printedTax, Context ctx) {
        // conti collects every ContentValues written, so the same rows can be sent to the remote
        // spool after commit.
        DocumentRemoteServer.DbRows_StoricoConti conti = new DocumentRemoteServer.DbRows_StoricoConti();
        // A null receipt returns null before any transaction starts.
        if (scontrino == null) return null;
        // getMonopolioSettings must return at least one element. This runs outside the try, so a
        // failure here propagates to the caller before any write.
        boolean stampaNFisc = getMonopolioSettings("StampaNF").get(0).equalsIgnoreCase("FIS");

        // le righe con quantità maggiore di 1 vengono separate in righe unitarie
        List<RigaScontrino> righeSeparate = new ArrayList<>();
        // Preconti keep their lines as they are. For other documents, every line with Qta above 1
        // gets exactly one clone with Qta 1.0 and loses 1.0 itself. For example, Qta 3.0 becomes
        // 2.0 plus a 1.0 copy, and Qta 1.5 becomes 0.5 plus a 1.0 copy.
        if (scontrino.getDocumento() != Scontrino.TipoDocumento.preconto) {

            for (RigaScontrino irlRiga : scontrino.Righe) {
                if (irlRiga.Qta > 1.0) {
                    try {
                        // If clone throws, the exception is swallowed and that line stays unsplit.
                        RigaScontrino irlRiga2 = (RigaScontrino) irlRiga.clone();
                        irlRiga2.Qta = 1.0;
                        righeSeparate.add(irlRiga2);
                        irlRiga.Qta -= 1.0;
                    } catch (Exception exp) {

                    }
                }
            }
        }
        // Clones are appended after the loop, because adding to Righe inside the for-each would
        // throw ConcurrentModificationException. They land at the end, so the earlier lines keep
        // their indexes.
        if (righeSeparate.size() > 0) {
            scontrino.Righe.addAll(righeSeparate);
        }
        double arrotondamento = 0;
        // The transaction starts before the table is emptied, so any writes svuotaTavolo makes
        // through db share it.
        db.beginTransaction();

        // Tables already emptied are skipped. isServizio selects the three-argument svuotaTavolo.
        if ((scontrino.getTavolo() != null) &&
                !scontrino.getTavolo().getEmptyAlreadyDone()) {
            if (isServizio) svuotaTavolo(scontrino, true, false);
            else svuotaTavolo(scontrino);
        }
        long rowID = -1;
        try {

            ContentValues pagamentoVals = null;
            long numero_pagamento = 0;
            if (scontrino.pagamento != null) {
                // Rounding and payment discount are kept in step. A positive ScontoPagamento
                // overwrites the rounded amount. Otherwise a nonzero rounded amount becomes the
                // discount and is taken off cash. For example, rounded 0.03 and Contanti 10.03
                // give Contanti 10.00.
                if (scontrino.pagamento.getScontoPagamento() > 0) {
                    scontrino.setRoundedAmount(1 * scontrino.pagamento.getScontoPagamento());
                } else if (scontrino.getRoundedAmount() != 0) {
                    scontrino.pagamento.setScontoPagamento(scontrino.getRoundedAmount());
                    scontrino.pagamento.setContanti(scontrino.pagamento.getContanti() - scontrino.pagamento.getScontoPagamento());
                }
                pagamentoVals = new ContentValues();
                // Split payment: the VAT amount vatSplitPayment, in two-decimal units, is taken
                // off the first tender that strictly exceeds it, tried in the order cash, bank
                // transfer, credit card, debit card. For example, ContantiDovuti 122.00 with
                // vatSplitPayment 2200 gives Contanti 100.00. If no tender exceeds it, none is
                // reduced.
                if (scontrino.getCliente() != null && scontrino.getCliente().isSplitPayment()) {
                    long contanti = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getContantiDovuti(), 2);
                    if (contanti > scontrino.vatSplitPayment) {
                        scontrino.pagamento.setContanti(Converti.longToRelativeDouble(contanti - scontrino.vatSplitPayment, 2));
                    } else {
                        long bonifico = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getPagamentoBonifico(), 2);
                        if (bonifico > scontrino.vatSplitPayment) {
                            scontrino.pagamento.setPagamentoBonifico(Converti.longToRelativeDouble(bonifico - scontrino.vatSplitPayment, 2));
                        } else {
                            long cartaDiCredito = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getCredit_car(), 2);
                            if (cartaDiCredito > scontrino.vatSplitPayment) {
                                scontrino.pagamento.setCredit_car(Converti.longToRelativeDouble(cartaDiCredito - scontrino.vatSplitPayment, 2));
                            } else {
                                long bancomat = Converti.doubleToAbsoluteInteger(scontrino.pagamento.getDebit_cart(), 2);
                                if (bancomat > scontrino.vatSplitPayment) {
                                    scontrino.pagamento.setDebit_cart(Converti.longToRelativeDouble(bancomat - scontrino.vatSplitPayment, 2));
                                }
                            }
                        }

                    }
                }
                // A non-Delivera table on a preconto is detached after it has been emptied. As a
                // result, storicoconti gets no table columns and the Delivera step at the end is
                // skipped. This only happens when a payment exists.
                if(scontrino.getTavolo() != null && !scontrino.getTavolo().isDelivera() &&
                        scontrino.getDocumento() == Scontrino.TipoDocumento.preconto){
                    scontrino.setTavolo(null);
                }
                if (scontrino.getCliente() != null && scontrino.getCliente().isSplitPayment()) {
                    pagamentoVals.put("Contanti", scontrino.pagamento.getContanti());
                } else {
                    pagamentoVals.put("Contanti", scontrino.pagamento.getContantiDovuti());
                }
                pagamentoVals.put("BuoniPasto", scontrino.pagamento.getTotaleBuoni());
                pagamentoVals.put("CarteDICredito", scontrino.pagamento.getCredit_car());
                pagamentoVals.put("Bancomat", scontrino.pagamento.getDebit_cart());
                pagamentoVals.put("ChipCard", scontrino.pagamento.getPagamentoFidelity());
                pagamentoVals.put("Credito", scontrino.pagamento.getNoincassoBeni());
                pagamentoVals.put("CreditoServizi", scontrino.pagamento.getNoincassoServizi());
                pagamentoVals.put("CreditoFatture", scontrino.pagamento.getNoincassoFatture());
                if (scontrino.getDocumento() == Scontrino.TipoDocumento.buonoSconto) {
                    pagamentoVals.put("BuonoSconto", scontrino.getImporto());
                } else {
                    pagamentoVals.put("BuonoSconto", 0.0);
                }
                pagamentoVals.put("satispay", scontrino.pagamento.getPagamentoSatispay());
                pagamentoVals.put("sisalpay", scontrino.pagamento.getPagamentoSisalpay());
                pagamentoVals.put("pagamento_bonifico", scontrino.pagamento.getPagamentoBonifico());
                pagamentoVals.put("postepay", scontrino.pagamento.getPagamentoPostepay());
                arrotondamento = scontrino.getRoundedAmount();
                pagamentoVals.put("rounded", arrotondamento);
                pagamentoVals.put("sconto_a_pagare", scontrino.pagamento.getPagamentoScontoAPagare());
                pagamentoVals.put("custom_pay", scontrino.pagamento.getPagamentoCPay());

                // The pagamenti row id links the voucher rows and storicoconti.ID_Pagamenti. It
                // stays 0 when there is no payment.
                numero_pagamento = db.insert("pagamenti", null, pagamentoVals);
                conti.pagamenti_row = pagamentoVals;
                scontrino.pagamento.getValoreBuonoDaStamapare();
                if (scontrino.pagamento.getBuoni() != null && scontrino.pagamento.getBuoni().size() > 0) {
                    for (Articoli ba : scontrino.pagamento.getBuoni()) {
                        ContentValues cv = new ContentValues();
                        cv.put("id_buonoPasto", ba.ID_Articoli);
                        cv.put("Importo", ba.Prezzo1);
                        cv.put("id_Pagamento", numero_pagamento);
                        // IsFatturato is true only for a fattura.
                        cv.put("IsFatturato",
                                scontrino.getDocumento() == Scontrino.TipoDocumento.fattura ? Converti.booleToString(true) : Converti.booleToString(false)
                        );

                        db.insert("dettaglibuonipasto", null, cv);
                        conti.dettaglibuonipasto_rows.add(cv);
                    }
                }
            }

            //Data
            String dateStr;
            // Without a document date, the current time minus StaticState.DateMillisDiff is used.
            // Data, DataEvasione and every detail row share this string.
            if (scontrino.getDataDocumento() != null)
                dateStr = Converti.dateToString(scontrino.getDataDocumento());
            else {
                Date d = new Date();
                long relativeTime = d.getTime() - StaticState.DateMillisDiff;
                d.setTime(relativeTime);
                dateStr = Converti.dateToString(d);
            }


            ContentValues cv = new ContentValues();
            cv.put("Data", dateStr);
            cv.put("DataEvasione", dateStr);
            cv.put("Documento", scontrino.getDocumento().toString());
            cv.put("CausaleMagazzino", scontrino.getCausale());
            cv.put("NProgressivo", scontrino.getProgressivoScontrino());
            cv.put("NChiusura", scontrino.getProgressivoChiusura());
            cv.put("Servizio", scontrino.getTax());

            boolean s = false;
            // Sospeso rules: a fattura to a client with any unpaid credit is stored as not
            // suspended. Otherwise a positive ForzaStatoSospeso decides: 1 means suspended, and
            // any other positive value means not suspended. Failing both, the bill is suspended
            // whenever any unpaid credit is present.
            if ((scontrino.getCliente() != null) && ((scontrino.getDocumento() == Scontrino.TipoDocumento.fattura)
                    && (scontrino.pagamento.getNoincassoBeni() + scontrino.pagamento.getNoincassoServizi() + scontrino.pagamento.getNoincassoFatture() > 0))) {
                s = false;
                cv.put("Sospeso", Converti.booleToString(s));
            } else if (scontrino.pagamento != null && scontrino.pagamento.getForzaStatoSospeso() > 0) {
                cv.put("Sospeso", Converti.booleToString(scontrino.pagamento.getForzaStatoSospeso() == 1));
            } else {
                if (scontrino.pagamento != null && scontrino.pagamento.getNoincassoBeni() + scontrino.pagamento.getNoincassoServizi() + scontrino.pagamento.getNoincassoFatture() > 0) {
                    s = true;
                }
                cv.put("Sospeso", Converti.booleToString(s));
            }

            if (scontrino.getCliente() != null) {
                cv.put("Cliente", scontrino.getCliente().ID_Clienti);
                cv.put("ID_Cliente", scontrino.getCliente().ID_Clienti);
                cv.put("NomeCliente", scontrino.getCliente().RagioneSociale);
            }
            if (scontrino.getTavolo() != null) {
                cv.put("Tavolo", scontrino.getTavolo().getID_Tavoli());
                cv.put("NomeTavolo", scontrino.getTavolo().getDescrizione());
                cv.put("NomeSala", scontrino.getTavolo().getSala());
                cv.put("PAX", scontrino.getTavolo().getPAX());
                cv.put("Coperti", scontrino.getTavolo().getPAX());
            }

            // A negative id_operatore falls back to the current operator, or to 0 when there is
            // none.
            if (scontrino.id_operatore < 0) {
                int idOp = 0;
                if (StaticState.OperatoreCorrente != null)
                    idOp = StaticState.OperatoreCorrente.IdOperatore;
                cv.put("Cassiere", idOp);
            } else {
                cv.put("Cassiere", scontrino.id_operatore);
            }

            // ImportoTotaleIVA1 is the sum of all tenders. The split VAT is added back only when
            // ContantiDovuti is positive. CPay and Fidelity are longs, converted with two
            // decimals. For example, ContantiDovuti 100.00 with vatSplitPayment 2200 and nothing
            // else gives 122.00.
            double importoTotale;
            if (scontrino.pagamento == null) {
                importoTotale = scontrino.getImporto();
            } else {
                importoTotale = scontrino.pagamento.getContantiDovuti() + (scontrino.pagamento.getContantiDovuti() > 0 ? Converti.longToRelativeDouble(scontrino.vatSplitPayment, 2) : 0) +
                        scontrino.pagamento.getTotaleBuoni() +
                        scontrino.pagamento.getCredit_car() +
                        scontrino.pagamento.getDebit_cart() +
                        scontrino.pagamento.getNoincassoBeni() +
                        scontrino.pagamento.getNoincassoServizi() +
                        scontrino.pagamento.getNoincassoFatture() +
                        scontrino.pagamento.getPagamentoSatispay() +
                        scontrino.pagamento.getPagamentoSisalpay() +
                        scontrino.pagamento.getPagamentoPostepay() +
                        scontrino.pagamento.getPagamentoBonifico() +
                        scontrino.pagamento.getPagamentoScontoAPagare() +
                        Converti.longToRelativeDouble(scontrino.pagamento.getPagamentoCPay(), 2) +
                        Converti.longToRelativeDouble(scontrino.pagamento.getPagamentoFidelity(), 2);
            }
            cv.put("ImportoTotaleIVA1", importoTotale);

            if (!stampaNFisc) {
                if (scontrino.getMonopolioImportoTotale() > 0)
                    cv.put("ImportoTotaleIVA2", scontrino.getMonopolioImportoTotale());
            }
            // da qui in poi l'importo serve per il confronto con il totale delle righe
            importoTotale = scontrino.getImporto(false);
            cv.put("ID_Pagamenti", numero_pagamento);
            // printDetail without service marks the bill ROMANA; printDetail with service marks it
            // ANALITICA.
            if (printDetail && !isServizio)
                cv.put("Note", "---ROMANA---");

            if (printDetail && isServizio)
                cv.put("Note", "---ANALITICA---");

            if (scontrino.komPrinterSelected) cv.put("Consegnare", "KOM_FP");

            if (scontrino.getFidelityCode() != null && !scontrino.getFidelityCode().isEmpty())
                cv.put("CodiceFidelity", scontrino.getFidelityCode());

            if (scontrino.getDatiRiferimento() != null && !scontrino.getDatiRiferimento().isEmpty())
                cv.put("DatiRiferimento", scontrino.getDatiRiferimento());

            if(printedTax)
                cv.put("Card", true);

            rowID = db.insert("storicoconti", null, cv);
            conti.storicoconti_row = cv;
            conti.storicoconti_id = rowID;

            long additionToPrezzoLordoDueDecimali = 0;
            long prezzoPagato = Converti.doubleToAbsoluteInteger(importoTotale, 2);

            long totalePrezziRigh = Converti.doubleToAbsoluteInteger(scontrino.getTotalePrezzoScontato(), 2);
            long totaleMonopoli = Converti.doubleToAbsoluteInteger(scontrino.getMonopolioImportoTotale(), 2);

            // Controllo se sono stati ridotti degli acconti
            int indexAcconto;
            long totaleAcconto = 0;
            boolean flagPerAggiungereTotaleRighe = false;
            List<Integer> storeIndexAcconti = new ArrayList<>();
            RigaScontrino riga;
            for (indexAcconto = 0; indexAcconto < scontrino.Righe.size(); indexAcconto++) {
                riga = scontrino.Righe.get(indexAcconto);
                if (riga.Descrizione == null)
                    continue;
                // Acconto lines are recognised only by a description equal, ignoring case, to the
                // corr7_acconto resource string. Lines with a null Descrizione are skipped. Their
                // indexes are stored counting from 0.
                if (riga.Descrizione.toLowerCase().equals(ctx.getString(R.string.corr7_acconto).toLowerCase())) {
                    totaleAcconto += Converti.doubleToAbsoluteInteger(riga.getPrezzo(), 2);
                    storeIndexAcconti.add(indexAcconto);
                }
            }

            // Acconto prices are added to the line total before the comparison, so a deducted
            // acconto does not show up as a gap on its own.
            if (totaleAcconto != 0)
                totalePrezziRigh += totaleAcconto;

            if (prezzoPagato != totalePrezziRigh) {
                long totaleRighe = prezzoPagato - totalePrezziRigh;
                //per non considerare i monopoli
                if (scontrino.hasMonopoliRows() && stampaNFisc)
                    totaleRighe -= totaleMonopoli;
                additionToPrezzoLordoDueDecimali = totaleRighe;
                flagPerAggiungereTotaleRighe = true;
            }
            // fine controllo sugli acconti ridotti
            if (updateStock) {
                // posizione della riga contata da 1, comprese le righe saltate
                int posizioneRiga = 0;
                // When updateStock is false, no dettaglistoricoconti rows are written and stock is
                // untouched. The inner updateStock check is always true.
                for (RigaScontrino rigaScontrino : scontrino.Righe) {
                    posizioneRiga++;
                    // Monopoly and separator lines are skipped but still advance posizioneRiga.
                    if (rigaScontrino.IsArticoloMonopoli()) continue;
                    if (rigaScontrino.IsSeparatore()) continue;

                    cv = new ContentValues();
                    cv.put("Acquisto", Converti.booleToString(rigaScontrino.isAcquisto()));
                    cv.put("Documento", scontrino.getDocumento().toString());
                    if (rigaScontrino.articoli_data != null) {
                        cv.put("ID_Categorie", rigaScontrino.articoli_data.Categoria);

                    } else
                        cv.put("ID_Categorie", 0);
                    cv.put("ID_StoricoConti", rowID);
                    cv.put("Data", dateStr);
                    cv.put("Descrizione", rigaScontrino.Descrizione);
                    cv.put("ArticoloOrdinato", rigaScontrino.IdArticolo);
                    cv.put("Sconto", rigaScontrino.Sconto);
                    cv.put("Quantita", rigaScontrino.Qta);
                    long prezzoLordoDueDecimali = Converti.doubleToAbsoluteInteger(Converti.arrotonda(rigaScontrino.getPrezzoScontato()), 2);
                    if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.isMenuComp())
                        prezzoLordoDueDecimali += rigaScontrino.getTotalPriceExtraMenu();
                    long quantitaMM = Converti.doubleToAbsoluteInteger(rigaScontrino.Qta, 3);
                    indexAcconto = storeIndexAcconti.indexOf(posizioneRiga);
                    if (indexAcconto >= 0) {
                        additionToPrezzoLordoDueDecimali += Converti.doubleToAbsoluteInteger(scontrino.Righe.get(storeIndexAcconti.get(indexAcconto)).getPrezzo(), 2);
                        flagPerAggiungereTotaleRighe = true;
                    }
                    // The accumulated cent difference is added to one line only: the first with
                    // IdArticolo > 0, quantity exactly 1.000 (quantitaMM == 1000) and not a
                    // variant or cooking line. The flag is then cleared so it is applied once. For
                    // example, a 10-cent difference turns a 4.50 line into 4.60. If no line
                    // qualifies, the difference is stored on no row.
                    if (flagPerAggiungereTotaleRighe && (rigaScontrino.IdArticolo > 0 && flagPerAggiungereTotaleRighe &&
                            quantitaMM == 1000 && !rigaScontrino.IsVarianteOCottura())) {
                        prezzoLordoDueDecimali += additionToPrezzoLordoDueDecimali;
                        flagPerAggiungereTotaleRighe = false;
                    }
                    double iva_tot = Converti.longToRelativeDouble(prezzoLordoDueDecimali +
                            Converti.doubleToAbsoluteInteger(Converti.arrotonda(com.custom.posa.dao.Iva / 100.0), 2), 2);
                    cv.put("IvaStampata", iva_tot);

                    //Converti l'importo lordo a double con la virgola al posto giusto

                    double prezzo_tot = Converti.longToRelativeDouble(prezzoLordoDueDecimali, 2);
                    // Negative variants store their own price, not the adjusted one.
                    if (rigaScontrino.getNegativeVariant())
                        prezzo_tot = rigaScontrino.getPrezzo();
                    cv.put("PrezzoStampato", prezzo_tot);

                    // Article lines take the exemption code from the client first, then from the
                    // reparto sub-VAT, then from the line. A nonzero checkSubIva is appended after
                    // a dot, for example X with 2 gives X.2.
                    if (rigaScontrino.IdArticolo > 0) {
                        cv.put("IvaStorica", com.custom.posa.dao.Iva);
                        if (scontrino.getCliente() != null && scontrino.getCliente().iva_data != null) {
                            if (scontrino.getCliente().checkSubIva() != 0)
                                cv.put("IvaStoricaEsenzione", scontrino.getCliente().iva_data.getCodiceEsenzione() + "." + scontrino.getCliente().checkSubIva());
                            else
                                cv.put("IvaStoricaEsenzione", scontrino.getCliente().iva_data.getCodiceEsenzione());
                        } else if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.reparto_data != null && rigaScontrino.articoli_data.reparto_data.checkSubIva() != 0) {
                            cv.put("IvaStoricaEsenzione", rigaScontrino.IvaEsenzione + "." + rigaScontrino.articoli_data.reparto_data.checkSubIva());
                        } else
                            cv.put("IvaStoricaEsenzione", rigaScontrino.IvaEsenzione);
                        cv.put("PrezzoNettoScontato", Converti.longToRelativeDouble(prezzoLordoDueDecimali, 2));
                        if (rigaScontrino.articoli_data != null) {
                            cv.put("prezzoNettoStorico", rigaScontrino.articoli_data.prezzoNettoStorico);
                        }
                    }

                    // A fattura_riepilogativa always stores the line's own exemption code, with no
                    // suffix.
                    if (scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_riepilogativa) {
                        cv.put("IvaStorica", com.custom.posa.dao.Iva);
                        cv.put("IvaStoricaEsenzione", rigaScontrino.IvaEsenzione);
                        cv.put("PrezzoNettoScontato", Converti.longToRelativeDouble(prezzoLordoDueDecimali, 2));
                    }

                    cv.put("Prezzo", rigaScontrino.getPrezzo());

                    cv.put("qta_divisione", rigaScontrino.divisore);
                    cv.put("Operatore", rigaScontrino.getIdOperatore());

                    cv.put("TipoRiga", rigaScontrino.TipoSconto.ordinal());

                    cv.put("ClienteTmp",
                            scontrino.getCliente() == null ? null : scontrino.getCliente().RagioneSociale);
                    cv.put("NRUscita", rigaScontrino.IdSeparatore);
                    if (StaticState.Impostazioni.demoMode)
                        cv.put("Note", "demoMode");
                    else {
                        cv.put("Note", rigaScontrino.Note);
                    }

                    if (rigaScontrino.Descrizione == StaticState.Impostazioni.DescriLineaTiket) {
                        cv.put("PrezzoNettoScontato", rigaScontrino.getPrezzoScontato());
                        cv.put("IvaStorica", com.custom.posa.dao.Iva);
                        cv.put("IvaStoricaEsenzione", rigaScontrino.IvaEsenzione);
                        cv.put("PrezzoNettoStorico", rigaScontrino.getPrezzoScontato());
                    } else if (rigaScontrino.IsSconto() || rigaScontrino.IsMaggiorazione()) {
                        cv.put("PrezzoNettoScontato", rigaScontrino.getPrezzo());
                        cv.put("IvaStorica", com.custom.posa.dao.Iva);
                        if (scontrino.getCliente() != null && scontrino.getCliente().iva_data != null) {
                            if (scontrino.getCliente().checkSubIva() != 0)
                                cv.put("IvaStoricaEsenzione", scontrino.getCliente().iva_data.getCodiceEsenzione() + "." + scontrino.getCliente().checkSubIva());
                            else
                                cv.put("IvaStoricaEsenzione", scontrino.getCliente().iva_data.getCodiceEsenzione());
                        } else if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.reparto_data != null && rigaScontrino.articoli_data.reparto_data.checkSubIva() != 0) {
                            cv.put("IvaStoricaEsenzione", rigaScontrino.IvaEsenzione + "." + rigaScontrino.articoli_data.reparto_data.checkSubIva());
                        } else
                            cv.put("IvaStoricaEsenzione", rigaScontrino.IvaEsenzione);
                        cv.put("PrezzoNettoStorico", rigaScontrino.getPrezzoScontato());
                    }

                    cv.put("Omaggio", rigaScontrino.getOmaggio());

                    // setTipoReparto
                    if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.reparto_data != null)
                        cv.put("TipoReparto", rigaScontrino.articoli_data.reparto_data.tipoReparto.ordinal());


                    if (rigaScontrino.IsBuonoCompensato()) {
                        cv.put("ID_Reparto", Integer.toString(99998));
                    }

                    if (rigaScontrino.articoli_data != null) {
                        cv.put("TipoMisura", rigaScontrino.articoli_data.getTipoMisura());
                        cv.put("ValoreMisura", rigaScontrino.articoli_data.getValoreMisura());
                        cv.put("PrezzoOriginale", rigaScontrino.articoli_data.getPrezzoOriginale());

                        cv.put("isMenuComp", rigaScontrino.articoli_data.isMenuComp()
                                ? "1" : "0");
                        // Composable menus also store their sections as Gson JSON.
                        if (rigaScontrino.articoli_data.isMenuComp()) {
                            cv.put("menuSections",
                                    (new Gson()).toJson(rigaScontrino.articoli_data.getMenuSections()));
                        }
                    }

                    db.insert("dettaglistoricoconti", null, cv);
                    conti.dettaglistoricoconti_rows.add(cv);

                    // Stock falls by the line Qta for each component with QuantitaMinima above 0:
                    // menu fisso components, every article of every composable section, or else
                    // the article itself. Articles with QuantitaMinima 0 are left as they are.
                    if (updateStock) {
                        if (rigaScontrino.articoli_data != null &&
                                rigaScontrino.articoli_data.IsMenuFisso) {

                            //per tutti i componenti con quantità minima > 0
                            for (Articoli a : rigaScontrino.articoli_data.articoli_menu) {
                                if (a.QuantitaMinima > 0.0) {
                                    db.execSQL("update articoli set Giacenza = Giacenza - "
                                            + rigaScontrino.Qta + " where ID_Articoli = " + a.ID_Articoli);
                                }
                            }
                        } else if (rigaScontrino.articoli_data != null && rigaScontrino.articoli_data.isMenuComp()) {
                            for (MenuSection ms : rigaScontrino.articoli_data.getMenuSections()) {
                                for (Articoli a : ms.getListArts()) {
                                    if (a.QuantitaMinima > 0.0) {
                                        db.execSQL("update articoli set Giacenza = Giacenza - "
                                                + rigaScontrino.Qta + " where ID_Articoli = " + a.ID_Articoli);
                                    }
                                }
                            }
                        } else if (rigaScontrino.articoli_data != null &&
                                rigaScontrino.articoli_data.QuantitaMinima > 0.0) {
                            db.execSQL("update articoli set Giacenza = Giacenza - "
                                    + rigaScontrino.Qta + " where ID_Articoli = " + rigaScontrino.IdArticolo);
                        }
                    }
                }
            }
            // Delivera orders are read back from the table's jsonExtraData. Pickup or served
            // orders become COMPLETATO and paid; the others become INPROCESSO. The remote update
            // is sent before commit, and the table is then marked Deleted.
            if (scontrino.getTavolo() != null) {
                if (scontrino.getTavolo().isDelivera()) {
                    DeliveraOrderRI fromScontrinoForUpdate = new Gson().fromJson(scontrino.getTavolo().getJsonExtraData(), DeliveraOrderRI.class);

                    if (scontrino.getTavolo().getDeliveraShippingType() == DeliveraOrderRI.ShippingType.RITIRO.getValue() ||
                            scontrino.getTavolo().getDeliveraShippingType() == DeliveraOrderRI.ShippingType.SERVITO.getValue()) {
                        fromScontrinoForUpdate.setStatus(DeliveraOrderRI.StatusType.COMPLETATO.getValue());
                        fromScontrinoForUpdate.setIs_payed(true);
                        DeliveraOrderRI.updateRemoteOrder(fromScontrinoForUpdate, null, new NoOpOrderCallBack());
                    } else {
                        fromScontrinoForUpdate.setStatus(DeliveraOrderRI.StatusType.INPROCESSO.getValue());
                        DeliveraOrderRI.updateRemoteOrder(fromScontrinoForUpdate, null, new ShippedOrderCallBack());
                    }
                    ContentValues content = new ContentValues();
                    content.put("Deleted", Converti.booleToString(true));
                    content.put("jsonExtraData", new Gson().toJson(fromScontrinoForUpdate));
                    db.update("tavoli", content, "ID_Tavoli=" + scontrino.getTavolo().getID_Tavoli(), null);
                }
            }
            db.setTransactionSuccessful();
            // The split VAT is passed to the remote document only for split-payment clients.
            long vatSplitPayment = scontrino.getCliente() != null && scontrino.getCliente().isSplitPayment() ?
                    scontrino.vatSplitPayment : 0;
            writeRemoteSpool(DocumentRemoteServer.createDocumentForRemoteServer(conti, -1, vatSplitPayment));

        } //try
        catch (Exception cls) {
            // Any exception undoes every row written in the transaction, including pagamenti. The
            // method still goes on to the monopoly and lottery steps and returns conti with
            // whatever rows it had collected.
            db.rollback();
        } //catch
        finally {
            db.endTransaction();
        }

        // Monopoly details are stored after the transaction has ended, using rowID, which is still
        // -1 if storicoconti was never inserted. Their rows are merged only when StampaNF equals
        // "FIS" exactly, with case counting here.
        DocumentRemoteServer.DbRows_StoricoConti dbRows = StoricizzaDettaglioMonopoli(scontrino, rowID);
        if (dbRows != null && getMonopolioSettings("StampaNF").get(0).equals("FIS") &&
                dbRows.dettaglistoricomonopoli_rows != null && dbRows.dettaglistoricomonopoli_rows.size() > 0) {

            if (conti.dettaglistoricomonopoli_rows != null) {
                conti.dettaglistoricomonopoli_rows.addAll(dbRows.dettaglistoricomonopoli_rows);
            } else {
                conti.dettaglistoricomonopoli_rows =
                        dbRows.dettaglistoricomonopoli_rows;
            }
        }
        // && binds tighter than ||, so a lottery code is required only for a scontrino. Annullo
        // and reso always qualify. Everything requires a Fusion F printer and no client.
        boolean doLotteryCodeHandling = StaticState.IsFusionF() && (
                scontrino.getDocumento().equals(Scontrino.TipoDocumento.scontrino) &&
                        scontrino.getLotteryCode() != null ||
                        scontrino.getDocumento().equals(Scontrino.TipoDocumento.annullo) ||
                        scontrino.getDocumento().equals(Scontrino.TipoDocumento.reso)
        ) && scontrino.getCliente() == null;
        if (doLotteryCodeHandling) {
            DatiStampante ds = new DatiStampante();
            ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            ds.porta = StaticState.Impostazioni.Porta_Ecr;
            if (scontrino.getDocumento().equals(Scontrino.TipoDocumento.annullo)
                    || scontrino.getDocumento().equals(Scontrino.TipoDocumento.reso)) {
                PrintManager printMgsr = PrintManager.getInstance(ctx);
                // For annullo or reso the printer is queried. A reply not starting with eleven '0'
                // characters sets code "00000001" on the current receipt and prints the lottery
                // info.
                String lcode = printMgsr.directIO(CCusPacket.OperatingCodes.GET_LOTTERY_INFO_6510,
                        "", ds, null);
                if (!lcode.startsWith("00000000000")) {
                    StaticState.ScontrinoCorrente.setLotteryCode("00000001");
                    printMgsr.lotteryInfo(ds, new NoOpPrinterListener());
                }
            } else {
                // From CassaActivity the request goes through the print spool; from any other
                // context it goes straight through PrintManager.
                if (ctx instanceof CassaActivity) {
                    writeSpool(ds, PrinterDriver.ComandiStampante.GET_LOTTERY_INFO);
                } else {
                    PrintManager printMgsr = PrintManager.getInstance(ctx);
                    printMgsr.lotteryInfo(ds, new NoOpPrinterListenerAlt());
                }
            }
        }
        // On other printers, any lottery code left on the current receipt is cleared after every
        // call.
        if (!StaticState.IsFusionF()) {
            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getLotteryCode() != null) {
                StaticState.ScontrinoCorrente.setLotteryCode(null);
            }
        }
        return conti;
    }
}
