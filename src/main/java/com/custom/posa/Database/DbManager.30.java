package com.custom.posa.Database;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.remotespool.RemoteSpoolData;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.ReceiptLineUtils;

public class DbManager {
    
    public DbWrapper db;

    /**
     * DISTINCT counts an article once even when it sits in several menu sections. A count query
     * yields a single row, so the loop leaves x at that value, or 0 if there is no row.
     */
    public int getSizePagineMenuComp() {
        int x = 0;

        Cursor c = this.db.rawQuery("SELECT COUNT(DISTINCT(ID_Articoli)) from articoli ar join menu_sections me on ar.ID_Articoli=me.Id_articolo join menu_arts pl on me.Id=pl.Id_section where isMenuComp=1 AND ar.deleted='FALSE'", null);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            x = c.getInt(0);
            c.moveToNext();
        }

        if (!c.isClosed()) c.close();

        return x;
    }

    public Scontrino getScontriniSospesiBpFiltrati(int id_azienda_bp, Calendar finoA) {
        Cursor c = null;
        Scontrino s = new Scontrino();
        s.setCliente(getAziendaBp(id_azienda_bp));
        // Any failure inside this block is swallowed. The receipt then comes back with only the
        // client set, and the lines and totals stay as a new Scontrino has them.
        try {
            Formatter formatter = new Formatter();
            // %tF gives yyyy-MM-dd. That matches the strftime('%Y-%m-%d') form the query compares
            // against, so the date test is a plain string comparison.
            String docDate = formatter.format("%tF", finoA).toString();
            formatter.close();
            String[] args = new String[]{String.valueOf(id_azienda_bp), docDate};
            List<RigaScontrino> listaRighe = new LinkedList<>();
            // Rows are grouped by voucher description and amount. Each line is one voucher kind,
            // with its count as quantity and its face value as price.
            c = this.db.rawQuery("Select id_dettaglibuonipasto, a.RagioneSociale, id_buonoPasto,b.aziendaemettitrice, (d.Importo) BP,Count(id_buonopasto) qta, b.descrizione,a.sconto from  dettaglibuonipasto d inner join buonipasto b on d.ID_buonopasto = b.ID_buonipasto inner join aziendebuonipasto a on a.id_aziendebuonipasto= b.aziendaemettitrice INNER JOIN pagamenti p ON     p.id_pagamenti=d.id_pagamento INNER JOIN    storicoconti s ON     s.id_pagamenti=p.id_pagamenti where d.IsFatturato = 'FALSE' AND a.id_aziendebuonipasto= @ID_Azienda_BP  AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA)  group by b.descrizione,D.IMPORTO order by UPPER(a.RagioneSociale) ;"
                    , args);
            long ID_StoricoConti = 0;
            c.moveToFirst();
            HashMap<Double, Double[]> castelletto = new HashMap<>();
            double totale = 0;
            while (!c.isAfterLast()) {

                RigaScontrino r = new RigaScontrino();
                ID_StoricoConti = c.getLong(0);
                r.extra_misto = false;
                r.extra_ID_StoricoConti = ID_StoricoConti;

                com.custom.posa.dao.Iva = StaticState.Impostazioni.IvaTicket;
                r.IvaEsenzione = "";
                r.IVAIdECR = StaticState.Impostazioni.GetIVAIdECR(StaticState.Impostazioni.IvaTicket);
                double prezzo = c.getDouble(4);
                totale += prezzo;
                r.setPrezzo(prezzo);
                r.setPrezzoScontato(prezzo);
                r.Qta = c.getDouble(5);
                r.Descrizione = c.getString(6);
                // Every row overwrites the discount. All rows come from the single company in the
                // filter, so each row carries the same sconto.
                s.getCliente().Sconto = c.getDouble(7);
                listaRighe.add(r);
                c.moveToNext();
            }

            if (!c.isClosed()) c.close();

            s.Righe = listaRighe;
            s.extra_Castello = castelletto;
            s.extra_Totale = totale;
            s.extra_solo_testata = false;
        } catch (Exception e) {

        }

        return s;
    }

    public Scontrino getScontriniSospesiBpNonFiltrati(int id_cliente, Calendar finoA) {
        Cursor c = null;
        Scontrino s = new Scontrino();
        s.setCliente(getAziendaBp(id_cliente));
        String docDate = new Formatter().format("%tF", finoA).toString();
        String[] args = new String[]{String.valueOf(id_cliente), docDate};
        List<RigaScontrino> listaRighe = new LinkedList<>();

        c = this.db.rawQuery("Select b.descrizione, b.id_buoniPasto,b.aziendaemettitrice,(b.id_buoniPasto), (d.Importo) BP,d.ID_DettagliBuoniPasto from  buonipasto b inner join dettaglibuonipasto d on d.ID_buonopasto = b.ID_buonipasto inner join aziendebuonipasto a on a.id_aziendebuonipasto= b.aziendaemettitrice INNER JOIN pagamenti p ON     p.id_pagamenti=d.id_pagamento INNER JOIN     storicoconti s ON     s.id_pagamenti=p.id_pagamenti where a.id_aziendebuonipasto = @ID_Cliente and d.IsFatturato = 'FALSE'  AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA) order by UPPER(d.ID_dettaglibuonipasto)"
                , args);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            RigaScontrino r = new RigaScontrino();
            r.Descrizione = c.getString(0);
            // Column 1 is the voucher type id, so lines of the same voucher kind share this value.
            long ID_StoricoConti = c.getInt(1);
            // There is no grouping here, so each voucher detail row becomes its own line with
            // quantity 1.
            r.Qta = 1.0;
            r.setPrezzo(c.getDouble(4));
            r.extra_ID_StoricoConti = ID_StoricoConti;
            r.setPrezzoScontato(r.getPrezzo());
            listaRighe.add(r);
            c.moveToNext();
        }

        if (!c.isClosed()) c.close();


        s.Righe = listaRighe;
        s.extra_solo_testata = true;

        return s;
    }

    public Scontrino getScontriniSospesiBpNonFiltratiPerElimina(int id_cliente, Calendar finoA) {
        Cursor c = null;
        Scontrino s = new Scontrino();
        s.setCliente(getAziendaBp(id_cliente));
        String docDate = new Formatter().format("%tF", finoA).toString();
        String[] args = new String[]{String.valueOf(id_cliente), docDate};
        List<RigaScontrino> listaRighe = new LinkedList<>();

        c = this.db.rawQuery("Select b.descrizione, b.id_buoniPasto,b.aziendaemettitrice,(b.id_buoniPasto),  (d.Importo) BP,d.ID_DettagliBuoniPasto from  buonipasto b inner join dettaglibuonipasto d on d.ID_buonopasto = b.ID_buonipasto inner join aziendebuonipasto a on a.id_aziendebuonipasto= b.aziendaemettitrice INNER JOIN pagamenti p ON     p.id_pagamenti=d.id_pagamento INNER JOIN     storicoconti s ON     s.id_pagamenti=p.id_pagamenti where a.id_aziendebuonipasto = @ID_Cliente and d.IsFatturato = 'FALSE'  AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA)  order by UPPER(d.ID_dettaglibuonipasto)"
                , args);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            RigaScontrino r = new RigaScontrino();
            r.Descrizione = c.getString(0);
            // Unlike the non-filtered variant, this reads column 5, the detail id, so every line
            // points at its own detail row.
            long ID_StoricoConti = c.getInt(5);
            r.Qta = 1.0;
            r.setPrezzo(c.getDouble(4));
            r.extra_ID_StoricoConti = ID_StoricoConti;
            r.setPrezzoScontato(r.getPrezzo());
            listaRighe.add(r);
            c.moveToNext();
        }

        if (!c.isClosed()) c.close();


        s.Righe = listaRighe;
        s.extra_solo_testata = true;

        return s;

    }

    public Scontrino getScontriniSospesiClienteFiltrati(int id_cliente, Scontrino.TipoDocumento tipo_documento, Calendar finoA) {
        Cursor c = null;
        Scontrino s = new Scontrino();
        Cliente cliente = getCliente(id_cliente);
        s.setCliente(cliente);
        String docDate = new Formatter().format("%tF", finoA).toString();
        // The order must stay @ID_Cliente, @tipodoc, @finoA, as they appear in the SQL.
        String[] args = new String[]{String.valueOf(id_cliente), tipo_documento.toString(), docDate};
        List<RigaScontrino> listaRighe = new LinkedList<>();
        // Column 1 adds pagamento_bonifico to the credit, but the WHERE filter tests the credit
        // without it. Column 4 sums every other payment type, and coalesce turns missing optional
        // methods into 0.
        c = this.db.rawQuery("select  ID_StoricoConti,(p.Credito+p.CreditoServizi+p.CreditoFatture+coalesce(p.pagamento_bonifico,0)) ," +
                        " s.NProgressivo, s.Data,(p.Contanti+p.BuoniPasto+p.Assegni+p.CarteDICredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.postepay,0)+p.Bancomat+p.ChipCard) altripag,Documento,s.ID_Pagamenti " +
                        " from storicoconti s " +
                        "  inner join pagamenti p on p.ID_Pagamenti = s.ID_Pagamenti" +
                        "  inner join clienti c on c.ID_Clienti = s.Cliente " +
                        " where UPPER(SOSPESO) = 'TRUE' and (p.Credito+p.CreditoServizi+p.CreditoFatture) > 0.0 and s.ID_Cliente = @ID_Cliente and s.Documento = @tipodoc " +
                        " AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA) "
                , args);

        c.moveToFirst();
        HashMap<Double, Double[]> castelletto = new HashMap<>();
        double totale = 0;

        while (!c.isAfterLast()) {

            RigaScontrino r = new RigaScontrino();
            long ID_StoricoConti = c.getLong(0);
            double prezzo = c.getDouble(1);
            totale += prezzo;
            r.setPrezzo(prezzo);

            r.extra_Progressivo = c.getInt(2);
            java.util.Date dataOriginaleDoc = Converti.dbDateToDate(c.getString(3));
            String dataStringaDoc = Converti.dateToString(dataOriginaleDoc);
            r.extra_Data_Doc = dataStringaDoc;

            r.extra_misto = c.getInt(4) > 0 ? true : false; // se 1 è sospeso misto con articoli.
            r.extra_ID_StoricoConti = ID_StoricoConti;
            r.Descrizione = c.getString(5);
            r.extra_ID_Pagamenti = c.getLong(6);
            r.setPrezzoScontato(r.getPrezzo());
            r.Qta = 1.0;

            // Only non-mixed suspended receipts are split by VAT, using the stored lines that
            // getRigheScontrinoStorico returns for this castelletto. Mixed receipts, and receipts
            // with no stored lines, stay as a single line.
            if (!r.extra_misto) {
                RigaScontrino[] righeStorico = getRigheScontrinoStorico(castelletto, ID_StoricoConti);

                if (righeStorico != null && righeStorico.length > 0) {
                    for (int i = 0; i < righeStorico.length; i++) {
                        // Each VAT line starts as a copy of the header line, so it keeps the
                        // progressive number, date, ids and quantity 1.
                        RigaScontrino nuovaRiga = ReceiptLineUtils.cloneRigaScontrino(r);
                        com.custom.posa.dao.Iva = righeStorico[i].Iva;
                        nuovaRiga.IvaEsenzione = righeStorico[i].IvaEsenzione;
                        nuovaRiga.IVAIdECR = righeStorico[i].IVAIdECR;
                        nuovaRiga.setPrezzo(righeStorico[i].getPrezzo());
                        nuovaRiga.setPrezzoScontato(righeStorico[i].getPrezzo());
                        // The rate is cast to int before printing, so 22.0 prints as 22 and 5.5
                        // prints as 5.
                        nuovaRiga.Descrizione = String.format("%s %s %s %s %d",
                                nuovaRiga.Descrizione,
                                r.extra_Progressivo,
                                r.extra_Data_Doc,
                                ControlApplication.getAppContext().getString(R.string.Tax_Iva),
                                (int) (righeStorico[i].Iva));
                        listaRighe.add(nuovaRiga);
                    }
                } else
                    listaRighe.add(r);
            } else
                listaRighe.add(r);

            c.moveToNext();
        }

        if (!c.isClosed()) c.close();

        s.Righe = listaRighe;
        s.extra_Totale = totale;
        s.extra_solo_testata = true;

        // Index 1 of each castelletto value is summed and compared with the receipt amount.
        double sommaValorizzata = 0;
        for (Map.Entry<Double, Double[]> dato : castelletto.entrySet())
            sommaValorizzata += dato.getValue()[1];

        // The comparison is exact on doubles, so any rounding gap is moved onto the entry with the
        // highest key. Example: keys 10 and 22 holding 40.00 and 59.98, with an amount of 100.00,
        // give a delta of 0.02, and key 22 becomes 60.00.
        if(s.getImporto() != sommaValorizzata){
            double delta = s.getImporto() - sommaValorizzata;

            Map.Entry<Double, Double[]> max = null;
            for(Map.Entry<Double, Double[]> entry : castelletto.entrySet())
                if(max == null || entry.getKey() > max.getKey())
                    max = entry;


            if(max != null){
                Double[] dati = max.getValue();
                // A missing value array starts from zero, so the whole delta becomes that entry.
                if(dati==null || dati[0]==null) dati = new Double[] {0.0, 0.0};
                dati[0] += delta;
                dati[1] += delta;
                max.setValue(dati);
                castelletto.put(max.getKey(), max.getValue());

            }
        }

        s.extra_Castello = castelletto;

        return s;
    }

    public Scontrino getScontriniSospesiClienteNonFiltrati(int id_cliente, Calendar finoA) {
        Cursor c = null;
        Scontrino s = new Scontrino();
        Cliente cliente = getCliente(id_cliente);
        s.setCliente(cliente);

        StringBuilder sb = new StringBuilder();
        // Invoices and summary invoices are excluded by inlining their enum text into the SQL.
        // Only @ID_Cliente and @finoA are bound, in that order.
        sb.append("select  ID_StoricoConti,(p.Credito+p.CreditoServizi+p.CreditoFatture+ coalesce(p.pagamento_bonifico,0)) ," +
                        " s.NProgressivo, s.Data,(p.Contanti+p.BuoniPasto+p.Assegni+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.postepay,0)+p.CarteDICredito+p.Bancomat+p.ChipCard) altripag,Documento,s.ID_Pagamenti " +
                        " from storicoconti s " +
                        "  inner join pagamenti p on p.ID_Pagamenti = s.ID_Pagamenti" +
                        "  inner join clienti c on c.ID_Clienti = s.Cliente " +
                        " where UPPER(SOSPESO) = 'TRUE' and (p.Credito+p.CreditoServizi+p.CreditoFatture) > 0.0 and s.ID_Cliente = @ID_Cliente " +
                        " and s.documento<>'");
        sb.append(Scontrino.TipoDocumento.fattura);
        sb.append("' and s.documento<>'");
        sb.append(Scontrino.TipoDocumento.fattura_riepilogativa);
        sb.append("' ");
        sb.append(" AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA) ");
        String sql = sb.toString();

        String docDate = new Formatter().format("%tF", finoA).toString();
        String[] args = new String[]{String.valueOf(id_cliente), docDate};
        List<RigaScontrino> listaRighe = new LinkedList<>();
        c = this.db.rawQuery(sql, args);

        c.moveToFirst();
        double totale = 0;

        while (!c.isAfterLast()) {

            RigaScontrino r = new RigaScontrino();
            long ID_StoricoConti = c.getLong(0);
            double prezzo = c.getDouble(1);
            totale += prezzo;
            r.setPrezzo(prezzo);

            r.extra_Progressivo = c.getInt(2);
            java.util.Date dataOriginaleDoc = Converti.dbDateToDate(c.getString(3));
            String dataStringaDoc = Converti.dateToString(dataOriginaleDoc);
            r.extra_Data_Doc = dataStringaDoc;

            r.extra_misto = c.getInt(4) > 0 ? true : false; // se 1 è sospeso misto con articoli.
            r.extra_ID_StoricoConti = ID_StoricoConti;
            r.Descrizione = c.getString(5);
            r.extra_ID_Pagamenti = c.getLong(6);
            r.setPrezzoScontato(r.getPrezzo());
            r.Qta = 1.0;

            listaRighe.add(r);
            c.moveToNext();
        }

        if (!c.isClosed()) c.close();

        s.Righe = listaRighe;
        s.extra_solo_testata = true;
        s.extra_Totale = totale;
        return s;
    }

    /**
     * Any value other than 0 to 3 adds no key filter. Every preferences row is then read, and the
     * last one wins.
     */
    public int getScreenPreferences(int state_screen) {//0 = PowerOnScreenDim
        //1 = PowerOnScreenOff
        //2 = PowerOffScreenDim
        //3= PowerOffScreenOff
        int timer = 0;
        String sql = "";

        // The always-true 1=1 lets each branch append its condition with a leading "and".
        sql = "select Valore from preferences  where 1=1 ";
        if (state_screen == 0) {
            sql += " and Chiave = 'PowerOnScreenDim' ";
        } else if (state_screen == 1) {
            sql += " and Chiave = 'PowerOnScreenOff' ";
        } else if (state_screen == 2) {
            sql += " and Chiave = 'PowerOffScreenDim' ";
        } else if (state_screen == 3) {
            sql += " and Chiave = 'PowerOffScreenOff' ";
        }

        Cursor c = this.db.rawQuery(sql, null);

        c.moveToFirst();

        // Empty or non-numeric values give 0. No matching row also leaves 0.
        while (!c.isAfterLast()) {
            String timer_string = c.getString(0);
            if (!timer_string.equals("")) {
                try {
                    timer = Integer.parseInt(timer_string);
                } catch (Exception e) {
                    timer = 0;
                }
            } else {
                timer = 0;
            }
            c.moveToNext();
        }


        if (!c.isClosed()) c.close();

        return timer;
    }

    public RemoteSpoolData getSendRemoteDocumentById(int id){
        String[] args = new String[]{String.valueOf(id)};
        Cursor c;

        StringBuilder sb = new StringBuilder();
        sb.append("select id, document, documentType, spoolType from remote_spool ");
        // Paused and deleted entries are never returned, even when the id exists.
        sb.append(" where  ( ( pausa == '" + Converti.booleToString(false) + "'  ) AND ( deleted <> '" + Converti.booleToString(true) + "'  ) AND (id = @num) ) ");
        String sql = sb.toString();
        c = db.rawQuery(sql, args);

        c.moveToFirst();

        RemoteSpoolData result = null;
        // Only the first matching row is read. The result is null when nothing matches.
        if (!c.isAfterLast()) {
            Gson gs = new GsonBuilder().disableHtmlEscaping().create();
            result = new RemoteSpoolData();
            result.id = c.getInt(0);
            String json = c.getString(1);
            // Unparsable JSON leaves remoteDocument null, but jsonData still holds the raw text
            // for the caller.
            try {
                result.remoteDocument = gs.fromJson(json, DocumentRemoteServer.class);
            }catch (Exception F){
                result.remoteDocument = null;
            }
            result.jsonData = json;
            result.operationType = RemoteSpoolData.ServerOperationType.fromInteger(c.getInt(2));
            result.spoolType = RemoteSpoolData.ServerSpoolType.fromInteger(c.getInt(3));
        }

        if (!c.isClosed()) c.close();

        return result;

    }

    public List<Integer> getSendRemoteDocumentIdList(){
        Cursor c;

        StringBuilder sb = new StringBuilder();
        // Higher spoolType values come first. Within the same type, lower ids come first.
        sb.append("select id from remote_spool where (pausa == '"+Converti.booleToString(false)+"')  AND ( deleted <> '" + Converti.booleToString(true) + "') order by spoolType DESC, id ASC");
        String sql = sb.toString();
        c = db.rawQuery(sql, null);

        List<Integer> result = new LinkedList<>();

        c.moveToFirst();
        while (!c.isAfterLast()) {
            int id = c.getInt(0);
            result.add(id);
            c.moveToNext();
        }

        if (!c.isClosed()) c.close();

        return result;
    }

    public int getSendRemoteDocumentUpdateBaseDocStillPresent(int localId) {
        String[] args;
        Cursor c;
        args = new String[]{String.valueOf(localId)};

        StringBuilder sb = new StringBuilder();
        sb.append("select  count(*) from remote_spool ");
        // This counts non-deleted entries for the localId with documentType 0 or 3 and spoolType
        // 0. Unlike the other spool queries, pausa is not checked here.
        sb.append(" where  ( (localId = @num)  AND (documentType IN (0,3)) ) ");
        sb.append("and deleted <> '" + Converti.booleToString(true) + "' ");
        sb.append("AND spoolType=0");
        String sql = sb.toString();
        c = db.rawQuery(sql, args);


        c.moveToFirst();

        int x = 0;
        if (!c.isAfterLast()) {
            try {
                x = c.getInt(0);
            } catch (Exception e) {
            }
        }

        if (!c.isClosed()) c.close();
        return x;


    }

    /**
     * This uses the same filter as getSendRemoteDocumentIdList, so it equals that list's size at
     * the moment of the query.
     */
    public int getSendRemoteDocumentListLength(){
        StringBuilder sb = new StringBuilder();
        sb.append("select  count(*) from remote_spool ");
        sb.append(" where pausa == '" + Converti.booleToString(false) + "' AND (deleted <> '"+Converti.booleToString(true)+"' ) ");
        String sql = sb.toString();
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();

        int x = 0;
        if (!c.isAfterLast()) {
            try {
                x = c.getInt(0);
            } catch (Exception e) {
            }
        }

        if (!c.isClosed()) c.close();
        return x;
    }

    public int getSizeTavoliChild(int tavoloPadre, int saleID) {
        int x = 0;
        String sql = "";
        Cursor c;
        // A saleID of -1 counts child tables across all rooms. Otherwise only the @Sala room is
        // counted. In both cases the join drops tables whose room row is missing.
        if (saleID==-1) {
            sql = "SELECT count(t.ID_Tavoli)  FROM  tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale  where UPPER(t.Deleted) = 'FALSE' and ID_parent='"
                    + tavoloPadre + "' order by ViewOrder, ID_Tavoli";
            c = this.db.rawQuery(sql, null);
        }
        else{
            sql = "SELECT count(t.ID_Tavoli) FROM tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale where UPPER(t.Deleted) = 'FALSE' and t.Sala = @Sala and ID_parent='"
                    + tavoloPadre + "'  order by ViewOrder, ID_Tavoli";
            c = this.db.rawQuery(sql, new String[]{String.valueOf(saleID)});
        }
        c.moveToFirst();


        while (!c.isAfterLast()) {
            x = c.getInt(0);
            c.moveToNext();
        }

        if (!c.isClosed()) c.close();

        return x;
    }

    public int getSizeTerminal_table_spool() {

        Cursor c = this.db.rawQuery("select  count(*) from terminal_table_spool", null);

        c.moveToFirst();

        int x = 0;
        if (!c.isAfterLast()) {
            try {
                x = c.getInt(0);
            } catch (Exception e) {
            }
        }

        if (!c.isClosed()) c.close();
        return x;
    }
    


}
