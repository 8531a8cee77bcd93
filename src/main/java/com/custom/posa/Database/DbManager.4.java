package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbManager {

    public DbWrapper db;
    public TableDescriptor td;

    public final void insertDefaultPreferences(Context applicationContext, boolean createAllDefault) {

        // getDimension returns a float in pixels and the cast truncates it. This preference is
        // written even when createAllDefault is false.
        int textPluDimension = (int) applicationContext.getResources().getDimension(R.dimen.text_plu_font_size);
        updatePreferences("pluFontSize", String.valueOf(textPluDimension));

        if (!createAllDefault) return;

        updatePreferences("AbilitaStampaDocumenti", "TRUE");
        updatePreferences("UsaLivelli", "TRUE");
        updatePreferences("AbilitaStampaComande", "TRUE");
        updatePreferences("GestioneTavoli", "TRUE");
        updatePreferences("NoTimer", "FALSE");
        updatePreferences("AbilitaMenu", "TRUE");
        updatePreferences("AbilitaSaleComplete", "TRUE");
        updatePreferences("AbilitaVarianti", "TRUE");
        updatePreferences("AbilitaIstruzioni", "TRUE");
        updatePreferences("AbilitaPrenotazioni", "TRUE");
        updatePreferences("StampaScontrino", "TRUE");
        updatePreferences("StampaFattura", "TRUE");
        updatePreferences("StampaFatturaRiepilogativa", "TRUE");
        updatePreferences("StampaEstratto", "TRUE");
        updatePreferences("StampaFatturaBuoniPasto", "TRUE");
        updatePreferences("StampaIntestazioneSuDocumenti", "TRUE");
        updatePreferences("AbilitaStampaPezzi", "TRUE");
        updatePreferences("StampaPersone", "TRUE");
        updatePreferences("SpostaTavoli", "TRUE");
        updatePreferences("StampaComandaSpostamento", "TRUE");
        updatePreferences("StampaSegnalazioneSuSposta", "TRUE");
        updatePreferences("TastieraLayOrizzontale", "TRUE");
        updatePreferences("TastieraLayVerticale", "TRUE");
        updatePreferences("Spool_Stampa", "TRUE");
        updatePreferences("SimboloValuta", "€");
        updatePreferences("AbilitaDisplay", "TRUE");
        updatePreferences("StampaIntestazioneSuComande", "FALSE");
        updatePreferences("NoStampaCoperti", "FALSE");
        updatePreferences("ProgressivoComandeDivisoPerComande", "FALSE");

        // All six printer slots default to 80 paper width.
        updatePreferences("Stampante_carta_1", "80");
        updatePreferences("Stampante_carta_2", "80");
        updatePreferences("Stampante_carta_3", "80");
        updatePreferences("Stampante_carta_4", "80");
        updatePreferences("Stampante_carta_5", "80");
        updatePreferences("Stampante_carta_6", "80");

        // These ECR preferences are written only on hardware where checkIsHWCustom is true.
        if (StaticState.checkIsHWCustom()) {
            updatePreferences("UsaEcr", "TRUE");
            updatePreferences("Indirizzo_Ecr", "123.123.123.123");
            updatePreferences("Carta_60", "FALSE");
        }
    }
    /**
     * Parking accounts use negative Tavolo numbers. The result is one below the smallest Tavolo
     * found, and Return starts at 0, so it is always negative. With no rows it returns -1. With
     * Tavolo values -3, 5 and -1 it returns -4.
     */
    public int GetIDScontrinoApertoParking() {//QUESTO E' IL NUMERO CONTO NEGATIVO (PARKING)
        Cursor c;
        int Return = 0;
        c = db
                .rawQuery(
                        "select Tavolo " +
                        " from contiaperti ", null);
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            if (c.getInt(0) < Return) {
                Return = c.getInt(0);
            }
            c.moveToNext();
        }
        if (c.isClosed() == false) {
            c.close();
        }

        Return = Return - 1;
        return Return;
    }

    /**
     * A missing or empty preference yields 1, and "41" yields 42. A non-numeric value throws
     * NumberFormatException.
     */
    public int GetNextProgressivoByKey(String key) {
        String progressivo = getPreferences(key);
        if (progressivo != null) {
            progressivo = progressivo.equals("") ? "0" : progressivo;
            return Integer.parseInt(progressivo)+1;
        }
        else return 1;
    }

    // livello (StatoTavolo) più alto tra le righe aperte del tavolo, minimo 1
    public int GetScontrinoApertoUltimoLivello(int NumeroDiTavolo) {

        Cursor c;
        int Return = 1;
        String[] parms ={String.valueOf(NumeroDiTavolo)};
        c = db
                .rawQuery(
                        "select StatoTavolo"+
                        " from contiaperti "+
                        " left outer join articoli "+
                        " on contiaperti.ID_Articoli = articoli.ID_Articoli "+
                        " where Tavolo = @numTav "+
                        " order by ID_ContiAperti",parms);


        c.moveToFirst();
        while (c.isAfterLast() == false) {
            int cur;
            try {
                cur = c.getInt(0);
            } catch (Exception err) {
                cur = 1;
            }
            if (cur > Return) {
                Return = cur;
            }
            c.moveToNext();
        }
        if (c.isClosed() == false) {
            c.close();
        }



        return Return;
    }

    /**
     * This counts the table's rows whose NRUscita is not '0'. The count is 0 when none exist or
     * the value cannot be read.
     */
    public int GetSeparatorNumInCaricaScontrino(int Tavolo) {
        Cursor c;
        int Return = 0;
        String[] parms ={String.valueOf(Tavolo)};
        c = db
                .rawQuery(
                        "select count(*)" +
                        " from contiaperti"+
                        " where ((Tavolo = @numTav) AND (NRUscita <> '0'))", parms);
        c.moveToFirst();
        if (c.isAfterLast() == false) {
            try {
                Return = c.getInt(0);
            } catch (Exception err) {
            }
        }
        if (c.isClosed() == false) {
            c.close();
        }
        return Return;
    }
    
    /**
     * SQLite's ALTER TABLE ADD COLUMN fails if the column already exists, so this must run only
     * once per database. Existing rows take the DEFAULT values.
     */
    public final void addMonopolioColumns(){

        db.execSQL("alter table monopolio add column QuantitaMinimaOrdine VARCHAR DEFAULT '20';");
        db.execSQL("alter table monopolio add column QuantitaObiettivo VARCHAR DEFAULT '0';");

        db.execSQL("alter table monopolio add column Sfondo VARCHAR DEFAULT '';");
        db.execSQL("alter table monopolio add column ColoreTesto VARCHAR DEFAULT '';");

    }

    /**
     * Iva is the caller's map and is changed in place: each key is a rate, each value a Double[2]
     * holding {imponibile, lordo} summed over every call that shares the map.
     */
    public final RigaScontrino[] getRigheScontrinoStorico(HashMap Iva, long idstorico) {
        Double[] lor;
        ArrayList resid = new ArrayList();

        String[] parms = {idstorico + ""};
        // Each line's VAT-inclusive cents are turned into net amounts, then weighted by the credit
        // fields over ImportoTotaleIVA1. Rows with zero IvaStorica are left to the exemption query
        // below.
        String queStoricotasRem  =
                "SELECT " +
                        " SUM(((d.prezzonettoscontato *quantita / ((100.0 + IvaStorica)/100) )/100.0 )*( " +
                        " (p.Credito *100.0/ s.ImportoTotaleIVA1) +" +
                        " (p.CreditoServizi *100.0/ s.ImportoTotaleIVA1) +" +
                        " (p.CreditoFatture *100.0/ s.ImportoTotaleIVA1))) imponibile_spalmato, " +
                        " SUM(p.credito) Totale, " +
                        " IvaStorica, " +
                        " cli.IVA " +
                        " FROM " +
                        "   dettaglistoricoconti d " +
                        " LEFT JOIN " +
                        "    storicoconti s " +
                        " ON " +
                        "    d.id_storicoconti=s.id_storicoconti " +
                        " LEFT JOIN " +
                        "     pagamenti p " +
                        " ON " +
                        "     p.id_pagamenti=s.id_pagamenti " +
                        " LEFT JOIN " +
                        "     clienti cli " +
                        " ON " +
                        "     cli.ID_Clienti=s.Cliente " +
                        " WHERE " +
                        "     ArticoloOrdinato > 0 " +
                        " AND p.credito>0 " +
                        " AND d.ID_StoricoConti = @ID_StoricoConti " +
                        " AND IvaStorica != '0.0' " +
                        " GROUP BY " +
                        "    IvaStorica ";

        Cursor dt = db.rawQuery(queStoricotasRem,parms);
        dt.moveToFirst();
        while (dt.isAfterLast() == false) {

            RigaScontrino ris = new RigaScontrino();
            double Netto = dt.getDouble(0);         // imponibile
            double ivaStorica = dt.getDouble(2);
            String codIva = dt.getString(3);        // iva del cliente

            // l'iva del cliente, se valida, prevale su quella storica
            double aliquota = 0.0;
            try{ aliquota = Double.parseDouble(codIva);}catch(Exception ee){}
            // A client rate is used only when it parses to a value above 0. Above 100 the key
            // becomes 0.0. A rate of 0 or less, or an unparseable one, falls back to the row's
            // IvaStorica.
            if(aliquota > 0) {
                if(aliquota > 100)
                    aliquota = 0.0;                  //per non sforare di 100 l'iva
            } else {
                aliquota = ivaStorica;
            }

            // Worked example: Netto 100.0 at aliquota 22 gives Lordo 122.0.
            double Lordo = Netto * aliquota / 100.0 + Netto;

            lor = (Double[])Iva.get(aliquota);
            if(lor == null || lor[0] == null){
                lor = new Double[2];
                lor[0] = 0.0;
                lor[1] = 0.0;
            }

            lor[0] += Netto;				// imponibile
            lor[1] += Lordo; 				// LORDO

            Iva.put(aliquota, lor);

            com.custom.posa.dao.Iva=aliquota;
            ris.setPrezzo(Lordo);				//Out con LORDO
            resid.add(ris);
            dt.moveToNext();
        }
        if(dt.isClosed() == false){dt.close();}


//ESENZIONI di RETURN
        queStoricotasRem = "SELECT " +
                " SUM(((d.prezzonettoscontato *quantita / ((100.0 + IvaStorica)/100) )/100.0 )*( " +
                " (p.Credito *100.0/ s.ImportoTotaleIVA1) +" +
                " (p.CreditoServizi *100.0/ s.ImportoTotaleIVA1) +" +
                " (p.CreditoFatture *100.0/ s.ImportoTotaleIVA1))) totale, " +
                " IvaStoricaEsenzione, " +
                " cli.IVA, " +
                " cli.IDSubIva " +
                " FROM " +
                "   dettaglistoricoconti d " +
                " LEFT JOIN " +
                "    storicoconti s " +
                " ON " +
                "    d.id_storicoconti=s.id_storicoconti " +
                " LEFT JOIN " +
                "     pagamenti p " +
                " ON " +
                "     p.id_pagamenti=s.id_pagamenti " +
                " LEFT JOIN " +
                "     clienti cli " +
                " ON " +
                "     cli.ID_Clienti=s.Cliente " +
                " WHERE " +
                "     ArticoloOrdinato > 0 " +
                " AND p.credito>0 " +
                " AND d.ID_StoricoConti = @ID_StoricoConti " +
                " AND IvaStoricaEsenzione != '' " +
                " GROUP BY " +
                "    IvaStoricaEsenzione ";


        dt = db.rawQuery(queStoricotasRem, parms);
        dt.moveToFirst();
        while (dt.isAfterLast() == false) {

            RigaScontrino ris = new RigaScontrino();
            double Netto = dt.getDouble(0);
            String codEsenzione = dt.getString(1);
            String codIva = dt.getString(2);
            dt.getInt(3);

            double aliquota = 0.0;
            try{ aliquota = Double.parseDouble(codIva);}catch(Exception ee){}
            if(aliquota > 0) {
                if(aliquota > 100)
                    aliquota = 0.0;                  //per non sforare di 100 l'iva
            } else {
                // chiave distinta per ogni codice di esenzione
                aliquota = Converti.stringToDouble(codEsenzione) + 1000.0;
            }

            lor = (Double[])Iva.get(aliquota);
            if(lor == null || lor[0] == null){
                lor = new Double[2];
                lor[0] = 0.0;
                lor[1] = 0.0;
            }

            lor[0] += Netto;
            lor[1] += Netto;

            Iva.put(aliquota, lor);

            com.custom.posa.dao.Iva=0.0;
            ris.IvaEsenzione = codEsenzione;
            ris.setPrezzo(Netto);
            resid.add(ris);
            dt.moveToNext();

        }
        if(dt.isClosed() == false){dt.close();}

        if(resid.size()>0)
            return (RigaScontrino[]) resid.toArray(new RigaScontrino[resid.size()]);
        else
            return new RigaScontrino[0];
    }

    /**
     * Uscita comes in 1-based and is compared 0-based. An input of 1 matches every NRUscita, and
     * an input of 3 matches NRUscita 2. A Tavolo of 0 or an Uscita of 0 returns -1. Otherwise it
     * returns the lowest matching ID_ContiAperti, or -1 when none match.
     */
    public int IndiceScontrinoApertoByLivello(int Tavolo, int Uscita) {
        Cursor c;
        Uscita-=1;
        int Return = -1;
        if( Tavolo == 0 || Uscita == -1){
            return Return;
        }

        String q;
        if(Uscita > 0){
            q = "select ID_ContiAperti from contiaperti where Tavolo = " + Tavolo+" and NRUscita = "+Uscita+ " order by ID_ContiAperti ASC";
        }else{
            q =  "select ID_ContiAperti from contiaperti where Tavolo = "
                    + Tavolo + " order by ID_ContiAperti ASC";
        }
        c = db.rawQuery(q, null);
        c.moveToFirst();
        if (c.isAfterLast() == false) {
            Return = c.getInt(0);
        }
        if (c.isClosed() == false) {
            c.close();
        }

        return Return;
    }

    public long InsertFTPData(String nomefile, String datafile, boolean inviato) {
        ContentValues newFileFTP = new ContentValues();

        java.util.Date datacreazione = new java.util.Date();
        // The timestamp is shifted by StaticState.DateMillisDiff, the same as in
        // insertCancellazione. When the file is already sent, creationDate and sendingDate get the
        // same value.
        datacreazione.setTime(datacreazione.getTime() - StaticState.DateMillisDiff * 1L);
        String time = Converti.dateToString(datacreazione);

        newFileFTP.put("documentName", nomefile);
        newFileFTP.put("documentBody", datafile);
        newFileFTP.put("creationDate", time);
        newFileFTP.put("deleted", "FALSE");
        newFileFTP.put("status", inviato ? 1 : 0); //if inviato is true, set status to 1, else set to 0
        // sendingDate is written only for sent files. Unsent ones keep the column default.
        if (inviato)
            newFileFTP.put("sendingDate", time);
        return db.insert("ftp_remote_spool", null, newFileFTP);
    }


    public  void InsertOperatoreSuper(Operatore op){

        ContentValues newOperatore = new ContentValues();

        newOperatore.put("Nome", "SuperUser");
        newOperatore.put("Password","<SUPERUSER_PASSWORD>");
        newOperatore.put("Comande", Converti.booleToString(true));
        newOperatore.put("Statistiche", Converti.booleToString(true));
        newOperatore.put("EstrattoConto", Converti.booleToString(true));
        newOperatore.put("Archivi", Converti.booleToString(true));
        newOperatore.put("Prenotazioni", Converti.booleToString(true));
        newOperatore.put("ChiusuraConto", Converti.booleToString(true));
        newOperatore.put("VariazionePrezzi", Converti.booleToString(true));
        newOperatore.put("ChiusuraGiornaliera", Converti.booleToString(true));
        newOperatore.put("Storni", Converti.booleToString(true));
        newOperatore.put("SuperUser", Converti.booleToString(true));
        newOperatore.put("Acquisti", Converti.booleToString(true));
        newOperatore.put("Deleted", Converti.booleToString(true));
        newOperatore.put("FotoPath", "");

        // The id returned by the insert is written back into the caller's Operatore.
        op.IdOperatore = (int)db.insert("operatori", null,
                newOperatore);
    }

    /**
     * The list always holds at least rep's two categories, so the trailing-comma trim never runs
     * on an empty string. Duplicates are kept. Categories 4,7 plus one child with 9,0 give
     * "4,7,9,0".
     */
    public final String getCategorieRepartoString(Reparti rep) {
        // Recupera le categorie del reparto e di tutti i reparti figli e le restituisce in una stringa separata da virgole
        List<Reparti> repartiFigli = getArchivioReparti(false, true, " and RepartoParent = " + String.valueOf(rep.ID_Reparti));
        List<Integer> listaCategorie = new ArrayList<Integer>();
        listaCategorie.add(rep.Categoria); listaCategorie.add(rep.CategoriaVarianti);
        for (Reparti figlio : repartiFigli){
            listaCategorie.add(figlio.Categoria); listaCategorie.add(figlio.CategoriaVarianti);
        }
        String righeCategoria = "";
        for (int cat : listaCategorie){
            righeCategoria += String.valueOf(cat) + ",";
        }
        // Elimino l'ultima virgola
        return righeCategoria.substring(0, righeCategoria.length() - 1);
    }

    public final String getRepartiIdsString(int ID_Reparto) {
        // Recupera gli id del reparto e di tutti i reparti figli e li restituisce in una stringa separata da virgole
        List<Reparti> repartiFigli = getArchivioReparti(false, true, " and RepartoParent = " + String.valueOf(ID_Reparto));
        List<Integer> listaReparti = new ArrayList<Integer>();
        listaReparti.add(ID_Reparto);
        for (Reparti figlio : repartiFigli){
            listaReparti.add(figlio.ID_Reparti);
        }
        String righeCategoria = "";
        for (int rep : listaReparti){
            righeCategoria += String.valueOf(rep) + ",";
        }
        // Elimino l'ultima virgola
        return righeCategoria.substring(0, righeCategoria.length() - 1);
    }

    /**
     * @return the repartiList
     */
    public final ArrayList getRepartiList() {
        ArrayList repartiList = new ArrayList();
        String query = "select reparti.ID_Reparti,reparti.NumeroAssegnato,reparti.Descrizione,reparti.StampaTicket," +
                "reparti.NoStampaScontrino,reparti.StampaSeMisto,reparti.VediDescrizione,iva.Valore,iva.Esenzione," +
                "reparti.Deleted,reparti.Categoria,reparti.CategoriaVarianti,reparti.RepartoParent,reparti.Limite," +
                "reparti.in_testa,reparti.DeliveraCatIcon, reparti.type" +
                " from reparti left join iva on reparti.NumeroAssegnato = iva.id_iva";

        // UPPER makes the order case-insensitive.
        query += " order by UPPER(reparti.Descrizione) ";
        Cursor recordSet = db.rawQuery(query, null);
        recordSet.moveToFirst();
        while (recordSet.isAfterLast() == false) {
            Reparti s = new Reparti();
            s.ID_Reparti = recordSet.getInt(0);
            s.NumeroAssegnato = recordSet.getInt(1);
            s.Descrizione = recordSet.getString(2);
            s.StampaTicket = Converti.stringToBool(recordSet.getString(3));
            s.NoStampaScontrino = Converti.stringToBool(recordSet.getString(4));
            s.StampaSeMisto = Converti.stringToBool(recordSet.getString(5));
            s.VediDescrizione = Converti.stringToBool(recordSet.getString(6));
            // The left join leaves Valore null when no iva row matches. Aliquota and
            // CodiceEsenzione then keep the Reparti defaults.
            if (!recordSet.isNull(7)) {
                s.Aliquota = recordSet.getInt(7);
                s.CodiceEsenzione = recordSet.getString(8);
            }
            s.Deleted = Converti.stringToBool(recordSet.getString(9));
            s.Categoria = recordSet.getInt(10);
            s.CategoriaVarianti = recordSet.getInt(11);
            s.RepartoParent = recordSet.getInt(12);
            s.Limite = recordSet.getDouble(13);
            s.setInTesta(Converti.stringToBool(recordSet.getString(14)));
            s.setDeliveraCatIcon(recordSet.getString(15));
            // The stored type is used as an ordinal, so the order of TipoReparto constants must
            // match the stored integers. A value outside the enum throws
            // ArrayIndexOutOfBoundsException.
            s.tipoReparto = Reparti.TipoReparto.values()[ recordSet.getInt(16) ];

            repartiList.add(s);
            recordSet.moveToNext();
        }
        if (!recordSet.isClosed()){recordSet.close();}
        return repartiList;
    }

    /**
     * MAX over a page with no articles still returns one row, holding NULL.
     */
    public final int getMaxPosizioneArticolo(int id_pagina){
        String query = "select " +
                " Max(PosizioneArticolo)" +
                " from cassa_articoli where fk_Pagina = " + String.valueOf(id_pagina);
        Cursor recordSet = db.rawQuery(query, null);
        recordSet.moveToFirst();
        int maxPosizione = 0;
        if(recordSet.isAfterLast() == false){
            maxPosizione = recordSet.getInt(0);
        }
        if(recordSet.isClosed() == false){recordSet.close();}
        return maxPosizione;
    }

    /**
     * PREIMPOSTAZIONE MONO
     */
    public void MonopolioSettingsDefault(){
        String query = "";

        // Every row is cleared first, so running this again resets the table instead of adding
        // duplicate Tipo entries.
        db.execSQL("delete from monopoliosettings");

        query = "insert into monopoliosettings ('Tipo','Value') values('CodCliente', '0')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('OrdineNr', '1')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('Cognome', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('Nome', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('RivenditaNr', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('RivenditaDi', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('Tel', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('TipoNegozio', '10')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('StampaNF', 'NO')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('VendiTastiera', 'TRUE')";
        db.execSQL(query);

        query = "insert into monopoliosettings ('Tipo','Value') values('URLcustom', 'https://api.example:446/Tobacco/')";
        db.execSQL(query);

        query = "insert into monopoliosettings ('Tipo','Value') values('U88mail', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('JSONStorico', '')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('timeoutConn', '10')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('cassaView', '3')";
        db.execSQL(query);
        query = "insert into monopoliosettings ('Tipo','Value') values('EsenzStampa','7')";
        db.execSQL(query);

    }

    /**
     * Returns -1 when no row has this ID_ContiAperti.
     */
    public final double getQuantitaContoAperto(int ID_ContiAperti){
        String query;
        query = "select Quantita from contiaperti ";
        query += " where " +
                " (Id_ContiAperti = @num) ";
        Cursor recordSet;
        double Quantita = -1;

        String[] selectionArgs ={String.valueOf(ID_ContiAperti)};
        recordSet = db.rawQuery(query,selectionArgs);
        recordSet.moveToFirst();
        if (recordSet.isAfterLast() == false) {
            Quantita =  recordSet.getDouble(0);
        }
        if (recordSet.isClosed() == false) {
            recordSet.close();
        }
        return Quantita;
    }

    public final void createAllTables(){
        db.execSQL(td.getARTICOLI_CREATE());
        db.execSQL(td.getCASSA_ARTICOLI_CREATE());
        db.execSQL(td.getCASSA_PAGINE_CREATE());
        db.execSQL(td.getCATEGORIE_CREATE());
        db.execSQL(td.getCLIENTI_CREATE());
        db.execSQL(td.getCONTI_APERTI_CREATE());
        db.execSQL(td.getDETTAGLI_STORICO_CREATE());
        db.execSQL(td.getOPERATORI_CREATE());
        db.execSQL(td.getPAGAMENTI_CREATE());
        db.execSQL(td.getPREFERENCE_CREATE());
        db.execSQL(td.getPRENOTAZIONI_CREATE());
        db.execSQL(td.getREPARTI_CREATE());
        db.execSQL(td.getSALE_CREATE());
        db.execSQL(td.getSTATO_CREATE());
        db.execSQL(td.getSTORICO_CREATE());
        db.execSQL(td.getTAVOLI_CREATE());
        db.execSQL(td.getAZIENDE_BP_CREATE());
        db.execSQL(td.getBUONI_PASTO_CREATE());
        db.execSQL(td.getDETTAGLI_BUONI_PASTO_CREATE());
        db.execSQL(td.getSPOOL_CREATE());
    }

    public final void insertCancellazione(String Desc){
        ContentValues newCancellazioni = new ContentValues();
        newCancellazioni.put("Descrizione",Desc);
        // "NN" is logged as the operator when nobody is logged in.
        if(StaticState.OperatoreCorrente == null)newCancellazioni.put("operatore","NN");
        else newCancellazioni.put("operatore",StaticState.OperatoreCorrente.Nome);
        java.util.Date datacanc = new java.util.Date();
        datacanc.setTime(datacanc.getTime() - StaticState.DateMillisDiff * 1L);

        newCancellazioni.put("Data_Cancellazione",Converti.dateToString(datacanc));
        db.insert("cancellazioni", null, newCancellazioni);
    }

    /**
     * Sub-page entries are removed depth-first, so the children are gone before their container
     * row is deleted.
     */
    public final void deleteCassaArticolo(Articoli articolo){
        if (articolo.come_sotto_pagina) {
            // elimina prima gli articoli contenuti nella sotto pagina
            for (Articoli figlio : getArticoli(0, articolo.ID_Cassa_Articoli)) {
                deleteCassaArticolo(figlio);
            }
            db.delete("cassa_articoli", "ID_Cassa_Articoli = @ID_Cassa_Articoli", new String[]{String.valueOf(articolo.ID_Cassa_Articoli)});
        } else{
            db.delete("cassa_articoli", "ID_Cassa_Articoli = @ID_Cassa_Articoli", new String[]{String.valueOf(articolo.ID_Cassa_Articoli)});
        }
    }
}
