package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.MenuItems;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Scontrino.TipoDocumento;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import unnamed.InputChecks;

public class DbManager {

    public DbWrapper db;


    /**
     * Rebuilds a receipt from the history tables for the given ID_StoricoConti. When
     * forcaCaricaTavoliLiberi is true, the stored progressive is not copied and the table is
     * attached only if it is free now. A "---ROMANA---" header is rebuilt as one line; any other
     * header is rebuilt from its detail rows.
     */
    public Scontrino CaricaScontrinoDaStorico(long extra_ID_StoricoConti, boolean forcaCaricaTavoliLiberi) {

        Scontrino mScontrino = new Scontrino();
        TipoDocumento documento = TipoDocumento.scontrino;

        String query = "";
        int i_id_pagamenti = 0;
        int progrsivo_scontrino = 0;
        boolean isRomana = false;
        boolean isKom = false;
        String dataApertura = "";

        // Reads the header first, so the document type and the "---ROMANA---" marker are known
        // before any line is built.
        Cursor c = db.rawQuery("select Note, id_pagamenti, NProgressivo, Consegnare, Documento, Data  from storicoconti " +
                "where ID_StoricoConti = @ID_StoricoConti", new String[]{String.valueOf(extra_ID_StoricoConti)});
        c.moveToFirst();
        while (!c.isAfterLast()) {

            String NoteHeader = c.getString(0);
            isRomana = (NoteHeader != null) && (NoteHeader.equals("---ROMANA---"));

            i_id_pagamenti = c.getInt(1);
            progrsivo_scontrino = c.getInt(2);
            String tmp_s_komFp = c.getString(3);
            isKom = tmp_s_komFp == null ? false : tmp_s_komFp.equals("KOM_FP");
            // valueOf throws if the Documento text is null or not the exact name of a
            // TipoDocumento constant, so stored values must match the enum names.
            documento = TipoDocumento.valueOf(c.getString(4));
            dataApertura = c.getString(5);

            c.moveToNext();
            // Stops at the first row marked "---ROMANA---". Otherwise the loop runs to the end and
            // the last row's values are kept.
            if (isRomana) {
                break;
            }
        }
        if (!c.isClosed())
            c.close();


        mScontrino.setDocumento(documento);
        // When loading onto a free table the stored progressive is left out. The "---ROMANA---"
        // branch below still sets it either way.
        if (!forcaCaricaTavoliLiberi) {
            mScontrino.setProgressivoScontrino(progrsivo_scontrino);
        }

        mScontrino.setDataApertura(Converti.dbDateToDate(dataApertura));
        mScontrino.komPrinterSelected = isKom;


        // A left join means a header with no detail rows still returns one row, with null detail
        // columns, and it is still added as a line.
        if (!isRomana) {
            query = "select  s.Data , s.Cliente , d.ClienteTMP, s.Tavolo, s.PAX, 0 as ID_ContiAperti, d.Descrizione, d.ArticoloOrdinato," +
                    " d.prezzoNettoStorico, d.TipoRiga, d.NRUscita, d.Note, d.Sconto, d.Prezzo, d.Quantita, 'FALSE' as Stampato, d.Operatore, s.NProgressivo," +
                    " d.Prezzonettoscontato, s.Documento, s.id_pagamenti, d.qta_divisione, s.Note, d.Omaggio, d.IvaStorica, d.IvaStoricaEsenzione, " +
                    " d.TipoMisura, d.ValoreMisura, d.PrezzoOriginale, d.isMenuComp, d.menuSections from storicoconti s " +
                    "left join dettaglistoricoconti d on s.ID_StoricoConti = d.ID_StoricoConti  " +
                    " where s.ID_StoricoConti = @ID_StoricoConti";

            int i = 0;
            c = db.rawQuery(query, new String[]{String.valueOf(extra_ID_StoricoConti)});
            c.moveToFirst();
            while (!c.isAfterLast()) {

                RigaScontrino mRiga = new RigaScontrino();
                mRiga.extra_ID_StoricoConti = extra_ID_StoricoConti;

                // Client and initialisation come only from the first row. i keeps that first row's
                // Cliente value for every later row.
                if (!mScontrino.isInizializzato()) {
                    Cliente mCliente;
                    i = c.getInt(1);
                    String ClienteTMP = c.getString(2);
                    if (i > 0) {
                        mCliente = getCliente(i);
                        mScontrino.setCliente(mCliente);
                    } else if ((ClienteTMP != null) && !ClienteTMP.trim().equals("")) {
                        mCliente = new Cliente();
                        mCliente.RagioneSociale = ClienteTMP;
                        mScontrino.setCliente(mCliente);
                    }

                    mScontrino.setInizializzato(true);
                }

                int idTavolo = c.getInt(3);
                int tavoloPax = c.getInt(4);
                if (idTavolo > 0) {
                    if (forcaCaricaTavoliLiberi) {
                        // il tavolo viene assegnato solo se non risulta occupato
                        Date DataAperturaTavolo = TavoloOccupato(idTavolo);
                        if (DataAperturaTavolo == null && getTavolo(idTavolo) != null) {
                            mScontrino.setTavolo(getTavolo(idTavolo));
                            mScontrino.getTavolo().setPAX(tavoloPax);
                        }
                    } else {
                        if (getTavolo(idTavolo) != null) {
                            mScontrino.setTavolo(getTavolo(idTavolo));
                            mScontrino.getTavolo().setPAX(tavoloPax);
                        }
                    }
                }

                mRiga.setID_ContiAperti(c.getInt(5));
                mRiga.Descrizione = "";
                // Concatenating onto "" turns a null description into the text "null", so the
                // indexOf checks below never see null.
                mRiga.Descrizione += c.getString(6);

                // Strips the " + " and " - " separators, for example "Pasta + Sugo" becomes
                // "PastaSugo".
                if (mRiga.Descrizione.indexOf(" + ") >= 0) {
                    mRiga.Descrizione = mRiga.Descrizione.replace(" + ", "");
                }
                if (mRiga.Descrizione.indexOf(" - ") >= 0) {
                    mRiga.Descrizione = mRiga.Descrizione.replace(" - ", "");
                }

                mRiga.IdArticolo = c.getInt(7);
                double tmpPrezzoNetto = c.getDouble(8);

                // The stored TipoRiga is used as an ordinal. Reordering TipoScontoRiga changes how
                // old rows load, and a number outside the range throws
                // ArrayIndexOutOfBoundsException.
                mRiga.TipoSconto = RigaScontrino.TipoScontoRiga.values()[c.getInt(9)];
                mRiga.IdSeparatore = c.getInt(10);
                mRiga.Note = c.getString(11);
                mRiga.Sconto = c.getDouble(12);
                mRiga.setPrezzo(c.getDouble(13));
                mRiga.Qta = Converti.ArrotondaDifettoDouble(c.getDouble(14));
                mRiga.Stampato = true;
                mRiga.setIdOperatore(c.getInt(16));
                int riga_progressivo = c.getInt(17);
                mRiga.setOmaggio(c.getDouble(23));
                double totaleScontrino = Converti.stringToDouble(c.getString(18));
                Converti.stringToDouble(c.getString(17));

                // For fattura_buoni_pasto the client is replaced on every row by the company found
                // with the first row's Cliente id, which is 0 when only ClienteTMP was set.
                if (mScontrino.getDocumento() == TipoDocumento.fattura_buoni_pasto) {
                    Cliente mAziendaBp = getAziendaBp(i);
                    mScontrino.setCliente(mAziendaBp);
                }

                // Each line of a fattura_riepilogativa is labelled with its source document's
                // progressive and date. extra_Totale is overwritten per row, so the last row's
                // value remains.
                if (mScontrino.getDocumento() == TipoDocumento.fattura_riepilogativa) {
                    String riga_data_doc = c.getString(0);
                    mRiga.Descrizione += " " + String.valueOf(riga_progressivo) + "  " + Converti.printableFormatFormat().format(Converti.dbDateToDate(riga_data_doc));
                    mRiga.extra_Data_Doc = riga_data_doc;
                    mRiga.extra_Progressivo = riga_progressivo;
                    mScontrino.extra_Totale = totaleScontrino;
                }


                // Overwritten per row; the payment loaded after the loop uses the last row's id.
                i_id_pagamenti = c.getInt(20);
                // Voucher invoices store a line total, so it is turned into a unit price. For
                // example, 12.00 over Qta 3 gives 4.00. Qta 0 gives an infinite or NaN price,
                // because double division does not throw.
                if (mScontrino.getDocumento() == TipoDocumento.fattura_buoni_pasto) {
                    double prezzoScontato = totaleScontrino / mRiga.Qta;
                    mRiga.setPrezzoScontato(prezzoScontato);
                } else {
                    mRiga.setPrezzoScontato(totaleScontrino);
                }

                if (mRiga.IdArticolo > 0) {
                    boolean isMenuComp = c.getInt(29) == 1;
                    mRiga.articoli_data = getArticolo(mRiga.IdArticolo, "", true, isMenuComp);
                    mRiga.articoli_data.setTipoMisura(c.getInt(26));
                    mRiga.articoli_data.setValoreMisura(c.getInt(27));
                    mRiga.articoli_data.setPrezzoOriginale(c.getDouble(28));
                    mRiga.articoli_data.setMenuComp((isMenuComp));
                    // menuSections holds a JSON list. The TypeToken keeps the
                    // ArrayList<MenuSection> element type that erasure would otherwise lose.
                    if (mRiga.articoli_data.isMenuComp()) {
                        Gson gson = new Gson();

                        String json = c.getString(30);
                        Type listType = new TypeToken<ArrayList<MenuItems.MenuSection>>() {
                        }.getType();
                        ArrayList<MenuItems.MenuSection> itemMap = gson.fromJson(json, listType);
                        mRiga.articoli_data.setMenuSections(itemMap);
                    }


                    // Keeps the historical net price on the article, so later edits to the article
                    // do not change a reloaded receipt.
                    mRiga.articoli_data.prezzoNettoStorico = tmpPrezzoNetto;
                    if (mRiga.articoli_data.reparto_data != null) {
                        com.custom.posa.dao.Iva = mRiga.articoli_data.reparto_data.Aliquota;
                        mRiga.IvaEsenzione = mRiga.articoli_data.reparto_data.CodiceEsenzione;
                        mRiga.IVAIdECR = mRiga.articoli_data.reparto_data.NumeroAssegnato;
                    }
                } else {
                    if (mScontrino.getCliente() != null && mScontrino.getCliente().iva_data != null) {
                        com.custom.posa.dao.Iva = mScontrino.getCliente().iva_data.getValore();
                        mRiga.IvaEsenzione = mScontrino.getCliente().iva_data.getCodiceEsenzione();
                        mRiga.IVAIdECR = mScontrino.getCliente().iva_data.getID();
                    } else {
                        com.custom.posa.dao.Iva = StaticState.Impostazioni.IvaTicket;
                        mRiga.IvaEsenzione = "";
                        mRiga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR((int) com.custom.posa.dao.Iva);
                    }

                }
                mRiga.divisore = c.getInt(21);
                // Free lines whose client has no VAT record use the VAT stored with the detail row
                // instead, which replaces what was set above. Without a client the ticket default
                // stays.
                if (mRiga.IdArticolo <= 0 && mScontrino.getCliente() != null && mScontrino.getCliente().iva_data == null) {
                    com.custom.posa.dao.Iva = Converti.stringToDouble(c.getString(24));
                    mRiga.IvaEsenzione = c.getString(25);
                    mRiga.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR((int) com.custom.posa.dao.Iva);
                }

                mScontrino.Righe.add(mRiga);

                c.moveToNext();
            }
            if (!c.isClosed())
                c.close();

            // Loaded after the loop so it uses the payment id read from the detail rows.
            mScontrino.pagamento = getRigaPagamenti(i_id_pagamenti);

        } else {
            // "---ROMANA---" receipts are rebuilt as one line worth the total paid, whatever lines
            // were stored.
            mScontrino.pagamento = getRigaPagamenti(i_id_pagamenti);
            mScontrino.setProgressivoScontrino(progrsivo_scontrino);

            RigaScontrino mRiga = new RigaScontrino();
            mRiga.Descrizione = StaticState.Impostazioni.DescrizioneMenuFisso;
            mRiga.Qta = 1;
            // Adds up every payment method. For example, 20 cash plus 15 credit card gives a
            // single line of 35.
            double prezzo = 0;
            prezzo = mScontrino.pagamento.getContanti();
            prezzo += mScontrino.pagamento.getCredit_car();
            prezzo += mScontrino.pagamento.getDebit_cart();
            prezzo += mScontrino.pagamento.getNoincassoBeni();
            prezzo += mScontrino.pagamento.getNoincassoServizi();
            prezzo += mScontrino.pagamento.getNoincassoFatture();
            prezzo += mScontrino.pagamento.getTotaleBuoni();
            prezzo += mScontrino.pagamento.getPagamentoSatispay();
            prezzo += mScontrino.pagamento.getPagamentoPostepay();
            prezzo += mScontrino.pagamento.getPagamentoSisalpay();
            prezzo += mScontrino.pagamento.getPagamentoBonifico();
            prezzo += mScontrino.pagamento.getPagamentoScontoAPagare();
            mRiga.setPrezzo(prezzo);
            mRiga.setBuonoCompensato(false);
            com.custom.posa.dao.Iva = StaticState.Impostazioni.IvaMenuFisso;
            mRiga.setPrezzoScontato(prezzo);
            // Clearing first leaves the single summary line as the only line.
            mScontrino.Righe.clear();
            mScontrino.Righe.add(mRiga);
        }

        return mScontrino;
    }

    /**
     * Loads the open account of table numTavolo from contiaperti, with lines in ID_ContiAperti
     * order. The table is set even when there are no rows, giving an empty receipt.
     */
    public Scontrino CaricaScontrinoDelivera(int numTavolo) {

        Cursor c = db.rawQuery("select  Data, Cliente, ClienteTMP, ID_ContiAperti, contiaperti.Descrizione, contiaperti.ID_Articoli," +
                "contiaperti.prezzoNettoStorico, contiaperti.TipoRiga,  NRUscita, contiaperti.Note, Sconto, contiaperti.Prezzo, Quantita, contiaperti.Stampato, contiaperti.Operatore, " +
                " contiaperti.TipoMisura, contiaperti.ValoreMisura, contiaperti.PrezzoOriginale, contiaperti.isMenuComp, contiaperti.menuSections " +
                " from contiaperti " +
                " left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli " +
                " where Tavolo = @numTav order by ID_ContiAperti", new String[]{String.valueOf(numTavolo)});

        Scontrino mScontrino2 = new Scontrino();
        mScontrino2.setTavolo(getTavolo(numTavolo));

        c.moveToFirst();
        while (!c.isAfterLast()) {
            RigaScontrino row = new RigaScontrino();

            // Opening date and client are taken from the first row only.
            if (!mScontrino2.isInizializzato()) {
                mScontrino2.setDataApertura(Converti.dbDateToDate(c.getString(0)));

                int idCliente = c.getInt(1);
                String clienteTMP = c.getString(2);
                if (idCliente > 0) {
                    mScontrino2.setCliente(this.getCliente(idCliente));
                } else {
                    if ((clienteTMP != null) && !clienteTMP.trim().equals("")) {
                        Cliente temp = new Cliente();
                        temp.RagioneSociale = clienteTMP;
                        mScontrino2.setCliente(temp);
                    }
                }
                mScontrino2.setInizializzato(true);
            }

            row.setID_ContiAperti(c.getInt(3));
            row.Descrizione = c.getString(4);
            row.IdArticolo = c.getInt(5);
            double tmpPrezzoNetto = c.getDouble(6);

            row.TipoSconto = RigaScontrino.TipoScontoRiga.values()[c.getInt(7)];
            row.IdSeparatore = c.getInt(8);
            row.Note = c.getString(9);
            row.Sconto = c.getDouble(10);
            row.setPrezzo(c.getDouble(11));
            row.Qta = c.getDouble(12);
            row.Stampato = Converti.stringToBool(c.getString(13));
            row.setIdOperatore(c.getInt(14));
            int tipoMisura = c.getInt(15);
            long idlistini = c.getLong(16);
            c.getDouble(17);
            boolean isMenuComp = c.getInt(18) == 1;
            String menusectionjson = c.getString(19);

            // Only article lines outside the monopoli type get article data; the measure and menu
            // fields are set only when the article has a department.
            if (row.IdArticolo > 0 && !row.IsArticoloMonopoli()) {
                row.articoli_data = getArticolo(row.IdArticolo, "", false, isMenuComp);
                row.articoli_data.prezzoNettoStorico = tmpPrezzoNetto;
                if (row.articoli_data.reparto_data != null) {
                    com.custom.posa.dao.Iva = row.articoli_data.reparto_data.Aliquota;
                    row.IvaEsenzione = row.articoli_data.reparto_data.CodiceEsenzione;
                    row.IVAIdECR = row.articoli_data.reparto_data.NumeroAssegnato;

                    row.articoli_data.setTipoMisura(tipoMisura);
                    row.articoli_data.setValoreMisura(idlistini);
                    row.articoli_data.setMenuComp((isMenuComp));

                    if (isMenuComp) {
                        Gson gson = new Gson();

                        Type listType = new TypeToken<ArrayList<MenuItems.MenuSection>>() {
                        }.getType();
                        ArrayList<MenuItems.MenuSection> itemMap = gson.fromJson(menusectionjson, listType);
                        row.articoli_data.setMenuSections(itemMap);
                    }
                }
            }


            // Lines without article data are dropped, as are delivery add-price articles, so
            // free-text and monopoli lines never reach the receipt.
            if (row.articoli_data != null && !row.articoli_data.isDeliveraAddPrice()) {
                mScontrino2.Righe.add(row);
            }

            c.moveToNext();
        }
        if (!c.isClosed())
            c.close();

        return mScontrino2;
    }

    /**
     * Inserts fifteen departments with fixed ids 1 to 15, numbers '01' to '15' and VAT '0'. Each
     * statement runs on its own, so a failure partway leaves the earlier rows in place.
     */
    public final void insertDefaultReparti() {
        String Query1 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (1, '01', 'Rep. 01', '0', 'True', '0', '', '#FF4EEE94', '', '', 'FALSE', 'FALSE', 'FALSE', 'FALSE', 'False', 'FALSE');");
        String Query2 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (2, '02', 'Rep. 02', '0', 'True', '0', '', '#FF4EEE94', '', '', 'FALSE', 'FALSE', 'FALSE', 'FALSE', 'False', 'FALSE');");
        String Query3 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (3, '03', 'Rep. 03', '0', 'True', '0', '', '#FFADFF2F', '', '', 'FALSE', 'FALSE', 'FALSE', 'FALSE', 'False', 'FALSE');");
        String Query4 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (4, '04', 'Rep. 04', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query5 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (5, '05', 'Rep. 05', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query6 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (6, '06', 'Rep. 06', '0', 'True', '0', '', '#FFADFF2F', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query7 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (7, '07', 'Rep. 07', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query8 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (8, '08', 'Rep. 08', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query9 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (9, '09', 'Rep. 09', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query10 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (10, '10', 'Rep. 10', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query11 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (11, '11', 'Rep. 11', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query12 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (12, '12', 'Rep. 12', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query13 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (13, '13', 'Rep. 13', '0', 'True', '0', '', '#FFFFC1C1', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query14 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (14, '14', 'Rep. 14', '0', 'True', '0', '', '#FFFFC1C1', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");
        String Query15 = ("insert into reparti (ID_Reparti, NumeroAssegnato, Descrizione, Aliquota, Visibile, Prezzo, FunzioniSpeciali, Colore, ImmaginePath, AMF, StampaTicket, NoStampaScontrino, StampaSeMisto, VediDescrizione, CodiceAzienda, Deleted) " +
                "values (15, '15', 'Rep. 15', '0', 'True', '0', '', '#008DBDFF', '', '', 'False', 'False', 'False', 'False', 'False', 'False');");

        db.execSQL(Query1);
        db.execSQL(Query2);
        db.execSQL(Query3);
        db.execSQL(Query4);
        db.execSQL(Query5);
        db.execSQL(Query6);
        db.execSQL(Query7);
        db.execSQL(Query8);
        db.execSQL(Query9);
        db.execSQL(Query10);
        db.execSQL(Query11);
        db.execSQL(Query12);
        db.execSQL(Query13);
        db.execSQL(Query14);
        db.execSQL(Query15);
    }

    /**
     * Marks as invoiced every dettaglibuonipasto row whose ID_buonopasto matches the given id.
     */
    public void FlagIsFatturato(long ID_buonoPasto){
        ContentValues flags = new ContentValues();
        flags.put("IsFatturato", Converti.booleToString(true));
        db.update("dettaglibuonipasto", flags, InputChecks.buildIdFilter("ID_buonopasto=", ID_buonoPasto), null);
    }
}
