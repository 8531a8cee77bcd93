package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import com.custom.posa.StaticState;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import unnamed.IntIdWhereClause;

public class DbManager {

    public DbWrapper db;
    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaConto(Scontrino scontrino, Context context) {
        return StoricizzaConto(scontrino,false,false,true,false,context);
    }
    /**
     * Returns null for a null receipt or one without monopoly lines. Otherwise it writes one
     * dettaglistoricomonopoli row per monopoly line and updates stock, all in one transaction. If
     * an exception occurs, the returned object still holds the rows collected before it.
     */
    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaDettaglioMonopoli(Scontrino scontrino,long idNewRowStoricoconti){
        // ATTENZIONE: tale routine esegue anche l'aggiornamento delle giacenze dei monopoli
        if (scontrino == null)
            return null;
        if (!scontrino.hasMonopoliRows())
            return null;
        DocumentRemoteServer.DbRows_StoricoConti dbRows_storicoConti = new DocumentRemoteServer.DbRows_StoricoConti();
        dbRows_storicoConti.storicoconti_id = idNewRowStoricoconti;
        db.beginTransaction();
        try {
            // Uses the document date when set. Otherwise it uses the current time shifted back by
            // StaticState.DateMillisDiff milliseconds; for example, a difference of 3600000 stores
            // a time one hour earlier.
            String DataDb=(scontrino.getDataDocumento()!= null ? Converti.dateToString(scontrino.getDataDocumento()) :
                    Converti.dateToString(new Date(new Date().getTime() - StaticState.DateMillisDiff * 1)));
            for (RigaScontrino Linea : scontrino.Righe) {
                if (!Linea.IsArticoloMonopoli())
                    continue;
                ContentValues cv =new ContentValues();
                cv.put("Documento", scontrino.getDocumento().toString());
                cv.put("ID_StoricoConti", idNewRowStoricoconti);
                cv.put("Data", DataDb);
                cv.put("Operatore", Linea.getIdOperatore());
                cv.put("Quantita", Linea.Qta);
                cv.put("Note",StaticState.Impostazioni.demoMode ? "demoMode" : Linea.Note);
                cv.put("PrezzoStampato", Converti.longToRelativeDouble(Converti.doubleToAbsoluteInteger(Converti.arrotonda(Linea.getPrezzo()),2),2));
                // dati dell'articolo di monopolio, se presenti
                if (Linea.articoloMonopoli_data!=null) {
                    cv.put("Categoria", Linea.articoloMonopoli_data.getDescrizioneCategoria());
                    cv.put("CodiceArticoloOrdinato", Linea.articoloMonopoli_data.getCodice());
                    cv.put("Prezzo", Linea.articoloMonopoli_data.getPrezzo1());
                    cv.put("ID_Tipo", Linea.articoloMonopoli_data.getTipo());
                    cv.put("Descrizione", Linea.articoloMonopoli_data.getDescrizione());
                }
                db.insert("dettaglistoricomonopoli",null,cv);
                // The row is kept for the remote spool whatever the insert returned.
                dbRows_storicoConti.dettaglistoricomonopoli_rows.add(cv);
                // Stock is reduced only for articles with a minimum quantity above zero. The line
                // quantity is subtracted as it stands.
                if (Linea.articoloMonopoli_data!=null && Linea.articoloMonopoli_data.getQuantitaMinima()>0)
                    db.execSQL("update monopolio set Giacenza = Giacenza - "+Linea.Qta+" where Codice = "+Linea.articoloMonopoli_data.getCodice());
            }
            db.setTransactionSuccessful();
            // The spool document is written after the transaction is marked successful but before
            // endTransaction runs. It is typed as a monopoly-only document.
            writeRemoteSpool(DocumentRemoteServer.createDocumentForRemoteServer(dbRows_storicoConti,DocumentRemoteServer.TypeDocument.documento_solo_monopolio.getNumericType(),0));
            return dbRows_storicoConti;
        } catch (Exception ex) {
            db.rollback();
        } finally {
            db.endTransaction();
        }
        return dbRows_storicoConti;
    }
    /**
     * Writes the payment, the vouchers, the storicoconti header and its detail rows in a single
     * transaction, then writes the remote spool document.
     */
    public void StoricizzaFatturaBp(Scontrino scontrino){
        if (scontrino == null)
            return;
        DocumentRemoteServer.DbRows_StoricoConti dbRows_storicoConti = new DocumentRemoteServer.DbRows_StoricoConti();
        db.beginTransaction();
        // The table is emptied after the transaction has been opened.
        if (scontrino.getTavolo()!=null ) {
            svuotaTavolo(scontrino);
        }
        try {
            // Stays 0 when there is no payment, and 0 is then written to
            // storicoconti.ID_Pagamenti.
            long idPagamenti = 0;
            if (scontrino.pagamento != null) {
                ContentValues cv = new ContentValues();
                cv.put("Contanti", Converti.ArrotondaEccessoDouble(scontrino.pagamento.getContantiDovuti()));
                cv.put("BuoniPasto", scontrino.pagamento.getTotaleBuoni());
                cv.put("CarteDICredito", scontrino.pagamento.getCredit_car());
                cv.put("Bancomat", scontrino.pagamento.getDebit_cart());
                cv.put("ChipCard", scontrino.pagamento.getPagamentoFidelity());   // carte fidel
                cv.put("Credito", Converti.ArrotondaEccessoDouble(scontrino.pagamento.getNoincassoBeni()));
                cv.put("CreditoServizi", Converti.ArrotondaEccessoDouble(scontrino.pagamento.getNoincassoServizi()));
                cv.put("CreditoFatture", Converti.ArrotondaEccessoDouble(scontrino.pagamento.getNoincassoFatture()));
                cv.put("satispay", scontrino.pagamento.getPagamentoSatispay());
                cv.put("sisalpay", scontrino.pagamento.getPagamentoSisalpay());
                cv.put("pagamento_bonifico", scontrino.pagamento.getPagamentoBonifico());
                cv.put("sconto_a_pagare", scontrino.pagamento.getPagamentoScontoAPagare());
                cv.put("postepay", scontrino.pagamento.getPagamentoPostepay());
                // The returned id links each dettaglibuonipasto row through id_Pagamento, so the
                // payment row has to be inserted before the vouchers.
                idPagamenti = db.insert("pagamenti", null, cv);
                dbRows_storicoConti.pagamenti_row=cv;
                // buoni pasto
                scontrino.pagamento.getValoreBuonoDaStamapare();
                if (scontrino.pagamento.getBuoni() != null && scontrino.pagamento.getBuoni().size() > 0) {
                    for (BuoniPasto bp : scontrino.pagamento.getBuoni()) {
                        cv = new ContentValues();
                        cv.put("id_buonoPasto", bp.ID_Articoli);
                        cv.put("Importo", bp.Prezzo1);
                        cv.put("id_Pagamento", idPagamenti);
                        // Only TipoDocumento.fattura marks vouchers as invoiced.
                        // fattura_buoni_pasto and other types store false.
                        if (scontrino.getDocumento() == Scontrino.TipoDocumento.fattura) {
                            cv.put("IsFatturato", Converti.booleToString(true));
                        } else {
                            cv.put("IsFatturato", Converti.booleToString(false));
                        }
                        db.insert("dettaglibuonipasto", null, cv);
                        dbRows_storicoConti.dettaglibuonipasto_rows.add(cv);
                    }
                }
            }

            // STORICIZZO I CONTI
            ContentValues cv;
            // Links every detail row to this header.
            long idNewRowStoricoconti;
            String DataDb = Converti.dateToString(new Date());
            if (scontrino.getDataDocumento() != null) {
                DataDb = Converti.dateToString(scontrino.getDataDocumento());
            } else {
                DataDb = Converti.dateToString(new Date(new Date().getTime() - StaticState.DateMillisDiff * 1));
            }
            cv = new ContentValues();
            cv.put("Data", DataDb);
            cv.put("DataEvasione", DataDb);
            cv.put("Documento", scontrino.getDocumento().toString());
            cv.put("CausaleMagazzino", scontrino.getCausale());
            cv.put("NProgressivo", scontrino.getProgressivoScontrino());
            cv.put("Servizio", Double.valueOf(scontrino.getTax()));
            // TRUE only when there is a payment and its three unpaid amounts add up to more than
            // zero. For example, 5 + 0 + 0 gives TRUE, and no payment gives FALSE.
            cv.put("Sospeso", Converti.booleToString((scontrino.pagamento != null && (scontrino.pagamento.getNoincassoBeni() +
                                    scontrino.pagamento.getNoincassoServizi() +
                                    scontrino.pagamento.getNoincassoFatture()) > 0 ? true : false)));

            if (scontrino.getCliente()!= null) {
                // The customer id is stored both as Cliente and as ID_Cliente.
                cv.put("Cliente", scontrino.getCliente().ID_Clienti);
                cv.put("ID_Cliente",scontrino.getCliente().ID_Clienti);
                cv.put("NomeCliente", scontrino.getCliente().RagioneSociale);
            }
            if (scontrino.getTavolo()!= null) {
                cv.put("Tavolo", scontrino.getTavolo().getID_Tavoli());
                cv.put("NomeTavolo", scontrino.getTavolo().getDescrizione());
                cv.put("NomeSala", scontrino.getTavolo().getSala());
                // The table's PAX value also fills Coperti.
                cv.put("PAX", scontrino.getTavolo().getPAX());
                cv.put("Coperti",scontrino.getTavolo().getPAX());
            }
            // Stored as 0 when no operator is logged in.
            cv.put("Cassiere",StaticState.OperatoreCorrente!=null ? StaticState.OperatoreCorrente.IdOperatore : 0);
            // Voucher invoices store the discounted total. Every other document type stores
            // getImporto().
            if (scontrino.getDocumento() == Scontrino.TipoDocumento.fattura_buoni_pasto) {
                cv.put("ImportoTotaleIVA1", Converti.ArrotondaEccessoDouble(scontrino.getTotalePrezzoScontato()));
            } else {
                cv.put("ImportoTotaleIVA1", Converti.ArrotondaEccessoDouble(scontrino.getImporto()));
            }
            cv.put("ID_Pagamenti", idPagamenti);
            // The header goes in after pagamenti, so ID_Pagamenti is known. It must come before
            // the detail rows, because they store the returned ID_StoricoConti.
            idNewRowStoricoconti = db.insert("storicoconti", null, cv);
            dbRows_storicoConti.storicoconti_row=cv;
            dbRows_storicoConti.storicoconti_id=idNewRowStoricoconti;

            // When only the header is wanted, no dettaglistoricoconti rows are written.
            if (!scontrino.extra_solo_testata)
                for (RigaScontrino Linea : scontrino.Righe) {
                    cv = new ContentValues();
                    cv.put("Acquisto", Converti.booleToString(Linea.isAcquisto()));
                    cv.put("Documento", scontrino.getDocumento().toString());
                    if (Linea.articoli_data!= null) {
                        cv.put("ID_Categorie", Linea.articoli_data.Categoria);
                    }
                    cv.put("ID_StoricoConti", idNewRowStoricoconti);
                    cv.put("Data", DataDb);
                    cv.put("Descrizione", Linea.Descrizione);
                    cv.put("ArticoloOrdinato", Linea.IdArticolo);
                    cv.put("Sconto", Linea.Sconto);
                    cv.put("Prezzo", Linea.getPrezzo());
                    cv.put("Quantita", Linea.Qta);
                    cv.put("Operatore", Linea.getIdOperatore());
                    cv.put("TipoRiga", Linea.TipoSconto.ordinal());
                    // Null when the receipt has no customer.
                    cv.put("ClienteTmp", scontrino.getCliente()==null ? null : scontrino.getCliente().RagioneSociale);
                    cv.put("NRUscita", Linea.IdSeparatore);
                    cv.put("Note",StaticState.Impostazioni.demoMode ? "demoMode" : Linea.Note);
                    cv.put("PrezzoNettoScontato",Linea.getPrezzoScontato());
                    cv.put("IvaStorica",Linea.Iva);
                    // Customer VAT data takes precedence over the line's own exemption. A non-zero
                    // checkSubIva is appended after a dot; for example, code X with 2 gives "X.2".
                    if (scontrino.getCliente()!=null && scontrino.getCliente().iva_data!=null) {
                        if (scontrino.getCliente().checkSubIva()!= 0)
                            cv.put("IvaStoricaEsenzione", scontrino.getCliente().iva_data.getCodiceEsenzione() + "." + String.valueOf(scontrino.getCliente().checkSubIva()));
                        else
                            cv.put("IvaStoricaEsenzione", scontrino.getCliente().iva_data.getCodiceEsenzione());
                    } else
                        if ( Linea.articoli_data!=null && Linea.articoli_data.reparto_data!=null && Linea.articoli_data.reparto_data.checkSubIva()!= 0)
                            cv.put("IvaStoricaEsenzione", Linea.IvaEsenzione+"."+Linea.articoli_data.reparto_data.checkSubIva());
                        else
                            cv.put("IvaStoricaEsenzione",Linea.IvaEsenzione);
                    cv.put("prezzoNettoStorico", Linea.getPrezzo());
                    db.insert("dettaglistoricoconti", null, cv);
                    dbRows_storicoConti.dettaglistoricoconti_rows.add(cv);
                }

            db.setTransactionSuccessful();
            // -1 is the document type passed for this general receipt history.
            writeRemoteSpool(DocumentRemoteServer.createDocumentForRemoteServer(dbRows_storicoConti,-1,0));
        } catch (Exception ex) {
            db.rollback();
        } finally {
            db.endTransaction();
        }
    }

    public boolean UnioneTavoli(Scontrino scontrino, int NonTavolo) {
        boolean result=false;
        Scontrino recordNonTavolo;
        db.beginTransaction();
        try {
            //Carico il nontavolo
            recordNonTavolo=CaricaScontrinoAperto(NonTavolo);
            //sposto i dati dal non tavolo al tavolo prescelto
            SpostaScontrinoAperto(scontrino,NonTavolo);
            // controllo i dati inseriti
            if (CaricaScontrinoAperto(scontrino.getTavolo().ID_Tavoli).Righe.size() == 0)
                AggiungiDatiScontrino(recordNonTavolo);
            // The source record was loaded before the move, so its data is still there to settle
            // amounts here. The method returns true only if every step finishes without an
            // exception.
            AggiustaImporto(scontrino,recordNonTavolo,NonTavolo);
            db.setTransactionSuccessful();
            result= true;
        } catch (Exception ex) {
            db.rollback();
        } finally {
            db.endTransaction();
        }
        return result;
    }
    /**
     * Types 2 and 4 get identical settings. Type 1 routes non-fiscal printing to printer slot 1 at
     * the UART address and clears slots 2 to 6. Any other value turns on the ECR with a fixed
     * address.
     */
    public void UpdatePreferencesDeviceSpecific(int tipoStampanteFiscale) {
        if (tipoStampanteFiscale == 2) {
            updatePreferences("UsaEcr", "FALSE");
            updatePreferences("Indirizzo_Ecr", "");
            updatePreferences("StampaScontrinoNonFisc", "FALSE");
            updatePreferences("StampaFatturaNonFisc", "FALSE");
            updatePreferences("StampaFatturaBpNonFisc", "FALSE");
            updatePreferences("StampaEstrattoNonFisc", "FALSE");
            updatePreferences("StampaDocumentiNonfiscale", "FALSE");
            updatePreferences("Stampante_ip_1", "");
            updatePreferences("Stampante_nome_1", "");
            updatePreferences("Stampante_conti_1", "FALSE");
        } else if (tipoStampanteFiscale == 4) {
            updatePreferences("UsaEcr", "FALSE");
            updatePreferences("Indirizzo_Ecr", "");
            updatePreferences("StampaScontrinoNonFisc", "FALSE");
            updatePreferences("StampaFatturaNonFisc", "FALSE");
            updatePreferences("StampaFatturaBpNonFisc", "FALSE");
            updatePreferences("StampaEstrattoNonFisc", "FALSE");
            updatePreferences("StampaDocumentiNonfiscale", "FALSE");
            updatePreferences("Stampante_ip_1", "");
            updatePreferences("Stampante_nome_1", "");
            updatePreferences("Stampante_conti_1", "FALSE");
        } else if (tipoStampanteFiscale == 1) {
            updatePreferences("UsaEcr", "FALSE");
            // Also clears Indirizzo_Ecr in the other branches that disable the ECR.
            updatePreferences("Indirizzo_Ecr", "");  // evito di lasciare il precedente indirizzo
            updatePreferences("StampaScontrinoNonFisc", "TRUE");
            updatePreferences("StampaFatturaNonFisc", "TRUE");
            updatePreferences("StampaFatturaBpNonFisc", "TRUE");
            updatePreferences("StampaEstrattoNonFisc", "TRUE");
            updatePreferences("StampaDocumentiNonfiscale", "TRUE");
            updatePreferences("StampaDocumentiNonfiscale", "TRUE");
            updatePreferences("Stampante_ip_1", StaticState.Fusion_NF_Uart_Address);
            updatePreferences("Stampante_nome_1", StaticState.Fusion_NF_Uart_Printer_Daefault_Name);
            updatePreferences("Stampante_usaecr_1", "FALSE");
            updatePreferences("Stampante_conti_1", "TRUE");
            updatePreferences("Stampante_conti_2", "FALSE");
            updatePreferences("Stampante_conti_3", "FALSE");
            updatePreferences("Stampante_conti_4", "FALSE");
            updatePreferences("Stampante_conti_5", "FALSE");
            updatePreferences("Stampante_conti_6", "FALSE");
        } else {
            updatePreferences("UsaEcr", "TRUE");
            updatePreferences("Indirizzo_Ecr", "123.123.123.123");
            updatePreferences("StampaScontrinoNonFisc", "FALSE");
            updatePreferences("StampaFatturaNonFisc", "FALSE");
            updatePreferences("StampaFatturaBpNonFisc", "FALSE");
            updatePreferences("StampaEstrattoNonFisc", "FALSE");
            updatePreferences("StampaDocumentiNonfiscale", "FALSE");
            updatePreferences("Stampante_ip_1", "");
            updatePreferences("Stampante_nome_1", "");
            updatePreferences("Stampante_conti_1", "FALSE");
        }
    }
    /**
     * Deletes every open bill, then records the cancellation of CONTIAPERTI.
     */
    public void SvuotaContiAperti(){
        db.delete("contiaperti",null,null);
        insertCancellazione("CONTIAPERTI");
    }
    /**
     * Returns the table's opening time, or null when the table has no row or the time is not after
     * 1900. The cursor is closed on both paths.
     */
    public Date TavoloOccupato(int NumeroTavolo) {
        Date data=null;
        String query = "select OraAperturaTavolo from tavoli where ID_Tavoli = @num";
        Cursor results=db.rawQuery(query,new String[]{String.valueOf(NumeroTavolo)});
        results.moveToFirst();
        if (!results.isAfterLast()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                data = sdf.parse(results.getString(0));
            } catch (ParseException e) {
                // If the value is not in yyyy-MM-dd HH:mm:ss form, the database date parser is
                // tried next, before the year check.
                data=Converti.dbDateToDate(results.getString(0));
                e.printStackTrace();
            }
            // Date.getYear counts years from 1900, so only an opening time after 1900 marks the
            // table as occupied; for example, a stored 1900-01-01 gives 0 and the method returns
            // null.
            if (data.getYear()>0) {
                if (!results.isClosed())
                    results.close();
                return data;
            }
        }
        if (!results.isClosed())
            results.close();
        return null;
    }
    /**
     * Stamps the spool row with a sending time shifted by StaticState.DateMillisDiff and a status
     * of 1 or 0, and returns the value from db.update.
     */
    public int UpdateFTPData(int id, boolean status) {
        ContentValues cv = new ContentValues();
        Date date = new Date();
        date.setTime(date.getTime() - StaticState.DateMillisDiff * 1);
        cv.put("sendingDate", Converti.dateToString(date));
        cv.put("status", status?1:0);
        return db.update("ftp_remote_spool", cv, IntIdWhereClause.concat("id=", id), null);
    }
}
