package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DbManager {
    public static final HashMap<Integer, String> statusLabels = new HashMap<Integer, String>() {
        {
            put(0, Converti.booleToString(false));
            put(1, Converti.booleToString(true));
            put(2, "TIMEOUT");
        }
    };

    //Startup
    public static String dbpath;
    public static String dbpathold = Costanti.external_path + "posadb.sqlite";
    public static boolean dbUploadDownloadDone = false;

    public static synchronized void Init(Context context) {
        if (dbpath == null) {

            String filesdir =  context.getApplicationInfo().dataDir;
            dbpath = filesdir + "/databases/" + "posadb.sqlite";

            File outDir = new File(filesdir + "/databases/");

            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            //CREO LE DIR
            String usedPath = Costanti.external_path;
            String outpath = usedPath + "/posa_db/";
            outDir = new File(outpath);

            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            outpath = usedPath + "/posa_db/upload/";
            outDir = new File(outpath);

            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            outpath = usedPath + "/posa_db/download/";
            outDir = new File(outpath);

            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            boolean dbexist = false;

            //Check path interno
            File fileCheck = new File(dbpath);
            if (fileCheck.exists()) {
                dbexist = true;
            }

            if (!dbexist) {

                try {
                    InputStream instream = context.getAssets().open("posadb.sqlite");
                    copyDataBaseInit(instream, dbpath);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static synchronized String ManageDbSaveDBBackup(Context context)
    {
        Log.d("PosA", "DbManager.ManageDbSaveDBBackup *************************");

        String usedPath = Costanti.external_path;
        String downloadPath = usedPath + "/posa_db/download/";
        String dbfile_download = downloadPath + "posadb.sqlite";

        File dbfileD = new File(dbfile_download);

        if (dbfileD.exists())
        {
            dbfileD.delete();
        }

        try {
            copyDataBase(dbpath, dbfile_download);

        } catch (Exception e) {
            return context.getResources().getString(R.string.errore_salva_db_backup);
        }



        try {

            //Notifica nuovi file scaricati
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(dbfile_download)));
            context.sendBroadcast(mediaScanIntent);

            return context.getResources().getString(R.string.ok_salva_db_backup) + " " + dbfile_download;

        } catch (Exception e) {
            return context.getResources().getString(R.string.errore_salva_db_backup);
        }

    }

    public static synchronized void ManageDbUploadDownload(Context context) {

        if (dbpath == null) return;
        
        if (dbUploadDownloadDone) return;
        
        Log.d("PosA", "DbManager.ManageDbUploadDownload *************************");

        dbUploadDownloadDone = true;

        //Controllo Integrità dell'upload

        String usedPath = Costanti.external_path;
        String uploadPath = usedPath + "/posa_db/upload/";
        String dbfile_upload = uploadPath + "posadb.sqlite";

        File dbfile = new File(dbfile_upload);

        String dbfile_uploadTest = uploadPath + "posadbtestrail.sqlite";

        File dbfileTest = new File(dbfile_uploadTest);

        if ((!dbfile.exists()) && (!dbfileTest.exists())) {
            //NIENTE FILE NON FACCIO NIINTE
        } else {

            if (!dbfile.exists() && dbfileTest.exists()) {
                dbfile_upload = dbfile_uploadTest;
            }

            Log.d("PosA", "DbManager.ManageDbUploadDownload upload file exists");

            boolean uploadOk = false;
            String uploaddbVersion = null;

            DbWrapper uploadDb = null;
            try {

                uploadDb = new DbWrapper(dbfile_upload, false);
                if (uploadDb.isDatabaseIntegrityOk() == true) {
                    Cursor cursor_licence = uploadDb.rawQuery("select Valore from preferences where Chiave = 'dbver'", null);
                    cursor_licence.moveToFirst();

                    while (!cursor_licence.isAfterLast()) {
                        uploaddbVersion = cursor_licence.getString(0);
                        break;
                    }

                    if (!cursor_licence.isClosed()) {
                        cursor_licence.close();
                    }

                    uploadDb.close();

                    if ((uploaddbVersion != null) && (Integer.parseInt(uploaddbVersion) >= 55)) {
                        uploadOk = true;
                        copyDataBase(dbfile_upload, dbpath);
                    } else {
                        Log.i("PosA", "DbManager.ManageDbUploadDownload upload version NOT COMPATIBLE");
                        uploadOk = false;
                    }
                } else {
                    Log.i("PosA", "DbManager.ManageDbUploadDownload upload isDatabaseIntegrity NOT OK");
                    uploadOk = false;
                }

            } catch (Exception e) {
                Log.d("PosA", "DbManager.ManageDbUploadDownload upload file error");
                uploadOk = false;
            }

            if (uploadOk) {
                Log.d("PosA", "DbManager.ManageDbUploadDownload upload file success");
                try {
                    if (dbfile.exists()) {
                        dbfile.delete();
                        dbfileTest.delete();
                    } else
                        dbUploadDownloadDone = false;

                    //Notifica Cancellazione file upload
                    Intent mediaScanIntentX = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntentX.setData(Uri.fromFile(dbfile));
                    context.sendBroadcast(mediaScanIntentX);
                } catch (Exception e) {
                }
            }

        }

        //Richiesta di download del db
        usedPath = Costanti.external_path;
        String downloadPath = usedPath + "/posa_db/download/";
        String dbfile_download = downloadPath + "posadb.sqlite";
        String downloadSignalFile_download = downloadPath + "get.txt";
        File signalfileD = new File(downloadSignalFile_download);

        if (signalfileD.exists()) {
            boolean downloadOk = false;
            try {
                copyDataBase(dbpath, dbfile_download);
                downloadOk = true;
            } catch (Exception e) {
                downloadOk = false;
            }


            if (downloadOk) {
                File dbfileDownload = new File(dbfile_download);
                try {
                    signalfileD.delete();
                    //Notifica Cancellazioni file download
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(signalfileD));
                    context.sendBroadcast(mediaScanIntent);
                    mediaScanIntent.setData(Uri.fromFile(dbfileDownload));
                    context.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                }

            }
        }

        //Richiesta di cancellazione dello spool
        usedPath = Costanti.external_path;
        String spoolPath = usedPath + "/posa_db/download/";
        String dbfile_spool = spoolPath + "posadb.sqlite";
        String spoolSignalFile = spoolPath + "spool.txt";
        File signalfileS = new File(spoolSignalFile);

        if (signalfileS.exists()) {
            boolean spoolok = false;
            try
            {
                DbManager localDb = new DbManager();
                localDb.deleteSpool();
                localDb.close();
                spoolok = true;
            }
            catch (Exception e)
            {

                spoolok = false;
            }

            if (spoolok) {
                File dbfileDownload = new File(dbfile_spool);
                try {
                    signalfileS.delete();
                    //Notifica Cancellazioni file download
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(signalfileS));
                    context.sendBroadcast(mediaScanIntent);
                    mediaScanIntent.setData(Uri.fromFile(dbfileDownload));
                    context.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                }

            }
        }

    }

    public static void copyDataBase(String odbpath, String ndbpath) throws IOException {
        InputStream myInput = null;
        myInput = new FileInputStream(odbpath);
        // Path to the destination db
        String outFileName = ndbpath;
        // Open the destination db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public static void copyDataBaseAndroid6(InputStream myInput, String ndbpath) throws IOException {

        OutputStream myOutput = new FileOutputStream(ndbpath);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public static void copyDataBaseInit(InputStream myInput, String ndbpath) throws IOException {

        OutputStream myOutput = new FileOutputStream(ndbpath);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    // Database + Struttura dati
    public DbWrapper db = null;
    public TableDescriptor td = null;
    public final List<OrderChange> Changes = new ArrayList<>();
    public final List<Order> BisTrisItems = new ArrayList<>();


    public DbManager() {
        if (StaticState.dbmysql) {
            td = new TableDescriptor_Mysql();
            if (StaticState.conn_mysql == null) {
                StaticState.connectToMySql();

                db = new DbWrapper();
                String dbVer = null;
                try {
                    dbVer = getPreferences("dbver");
                } catch (Exception e) {
                    Log.e("PosA", "MySql first install");
                }

                if (dbVer == null) {
                    createAllTables();
                    insertDefaultTableStates();
                    insertDefaultReparti();
                    setDefaultPreference(0);
                }
            } else {
                db = new DbWrapper();
            }

        } else {
            File outDir = new File(Costanti.external_path, "posa_db");

            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            td = new TableDescriptor_Sqlite();

            try {
                db = new DbWrapper(dbpath, false);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("PosA", "ALDO Errore DB" + e.getMessage());
                db = new DbWrapper(dbpath, true);
                createAllTables();
                insertDefaultTableStates();
                insertDefaultReparti();
                setDefaultPreference(0);
            }
        }
    }

    public boolean AggiornaImportoTavolo(int idTavolo, double importo) {
        db.beginTransaction();
        boolean success;
        try {
            ContentValues cv = new ContentValues();
            cv.put("Importo", importo);
            db.update("tavoli", cv, "ID_Tavoli=" + idTavolo, null);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            db.rollback();
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }

    public boolean AggiungiDatiScontrino(Scontrino scontrino) {
        Tavolo tavolo = scontrino.getTavolo();
        if (tavolo == null) {
            return false;
        }
        Cliente cliente = scontrino.getCliente();

        db.beginTransaction();
        try {
            for (RigaScontrino riga : scontrino.Righe) {
                ContentValues cv = new ContentValues();
                cv.put("Tavolo", tavolo.getID_Tavoli());
                cv.put("Data", Converti.dateToString(scontrino.getDataOraApertura()));
                cv.put("Descrizione", riga.Descrizione);
                cv.put("ID_Articoli", riga.IdArticolo);
                cv.put("NRUscita", riga.IdSeparatore);
                cv.put("Note", riga.Note);
                cv.put("Sconto", riga.Sconto);
                cv.put("TipoRiga", riga.TipoSconto.ordinal());
                cv.put("Prezzo", riga.getPrezzo());
                cv.put("Quantita", Math.abs(riga.Qta));
                cv.put("Stampato", Converti.booleToString(true));
                cv.put("Cliente", cliente == null ? null : Integer.valueOf(cliente.ID_Clienti));
                cv.put("ClienteTmp", cliente == null ? null : cliente.RagioneSociale);
                cv.put("Operatore", riga.getIdOperatore());
                Articoli articolo = riga.articoli_data;
                if (articolo != null) {
                    cv.put("prezzoNettoStorico", articolo.prezzoNettoStorico);
                    cv.put("TipoMisura", riga.articoli_data.getTipoMisura());
                    cv.put("ValoreMisura", riga.articoli_data.getValoreMisura());
                    cv.put("PrezzoOriginale", riga.articoli_data.getPrezzoOriginale());
                    cv.put("isMenuComp", riga.articoli_data.isMenuComp() ? 1 : 0);
                    if (riga.articoli_data.isMenuComp()) {
                        cv.put("menuSections", new Gson().toJson(riga.articoli_data.getMenuSections()));
                    }
                }
                db.insert("contiaperti", null, cv);
            }

            // Aggiorna coperti e importo del tavolo
            ContentValues tavoloValues = new ContentValues();
            if (scontrino.calcPax() > 0) {
                tavoloValues.put("PAX", scontrino.calcPax() + tavolo.getPAX());
            }
            tavoloValues.put("Importo", scontrino.getImporto() + tavolo.getImporto().doubleValue());
            db.update("tavoli", tavoloValues, "ID_Tavoli=" + tavolo.ID_Tavoli, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            db.rollback();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public boolean AggiungiDatiScontrinoMerge(Scontrino scontrino, Double importo) {
        Tavolo tavolo = scontrino.getTavolo();
        if (tavolo == null) {
            return false;
        }
        Cliente cliente = scontrino.getCliente();
        scontrino.ComprimiRighe(false, true);

        db.beginTransaction();
        try {
            for (RigaScontrino riga : scontrino.Righe) {
                ContentValues cv = new ContentValues();
                cv.put("Tavolo", tavolo.getID_Tavoli());
                cv.put("Data", Converti.dateToString(scontrino.getDataOraApertura()));
                cv.put("Descrizione", riga.Descrizione);
                cv.put("ID_Articoli", riga.IdArticolo);
                cv.put("NRUscita", riga.IdSeparatore);
                cv.put("Note", riga.Note);
                cv.put("Sconto", riga.Sconto);
                cv.put("TipoRiga", riga.TipoSconto.ordinal());
                cv.put("Prezzo", riga.getPrezzo());
                cv.put("Quantita", riga.Qta);
                cv.put("Stampato", Converti.booleToString(true));
                cv.put("Cliente", cliente == null ? null : Integer.valueOf(cliente.ID_Clienti));
                cv.put("ClienteTmp", cliente == null ? null : cliente.RagioneSociale);
                cv.put("Operatore", riga.getIdOperatore());
                Articoli articolo = riga.articoli_data;
                if (articolo != null) {
                    cv.put("prezzoNettoStorico", articolo.prezzoNettoStorico);
                    cv.put("TipoMisura", riga.articoli_data.getTipoMisura());
                    cv.put("ValoreMisura", riga.articoli_data.getValoreMisura());
                    cv.put("PrezzoOriginale", riga.articoli_data.getPrezzoOriginale());
                    cv.put("isMenuComp", riga.articoli_data.isMenuComp() ? 1 : 0);
                    if (riga.articoli_data.isMenuComp()) {
                        cv.put("menuSections", new Gson().toJson(riga.articoli_data.getMenuSections()));
                    }
                }
                db.insert("contiaperti", null, cv);
            }

            // Aggiorna coperti e importo del tavolo con l'importo passato
            ContentValues tavoloValues = new ContentValues();
            if (scontrino.calcPax() > 0) {
                tavoloValues.put("PAX", scontrino.calcPax() + tavolo.getPAX());
            }
            double importoTavolo = tavolo.getImporto();
            tavoloValues.put("Importo", importo.doubleValue() + importoTavolo);
            db.update("tavoli", tavoloValues, "ID_Tavoli=" + tavolo.ID_Tavoli, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            db.rollback();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    public void AggiustaImporto(Scontrino scontrino, Scontrino scontrinoAggiunto, int idTavolo) {
        double totale = 0.0;
        for (int i = 0; i < scontrinoAggiunto.Righe.size(); i++) {
            totale += scontrinoAggiunto.Righe.get(i).getTot();
        }
        for (int i = 0; i < scontrino.Righe.size(); i++) {
            totale += scontrino.Righe.get(i).getTot();
        }
        ContentValues cv = new ContentValues();
        cv.put("Importo", totale);
        db.update("tavoli", cv, "ID_Tavoli=" + idTavolo, null);
    }

    public void AggiustaImportoPartial(Scontrino scontrino, int idTavolo) {
        double totale = 0.0;
        for (int i = 0; i < scontrino.Righe.size(); i++) {
            totale += scontrino.Righe.get(i).getTot();
        }
        ContentValues cv = new ContentValues();
        cv.put("Importo", totale);
        db.update("tavoli", cv, "ID_Tavoli=" + idTavolo, null);
    }

    public final void createMonopolioSettingsTable() {
        db.execSQL("CREATE TABLE 'monopoliosettings' ('ID_monopoliosett' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,'Tipo' VARCHAR,'Value' VARCHAR);");
        MonopolioSettingsDefault();
    }

    public List<RigaScontrino> CalcolaRimossiScontrinoPerTavolo(Scontrino scontrino) {
        Operatore operatore = StaticState.OperatoreCorrente;
        return CalcolaRimossiScontrinoPerTavolo(scontrino, operatore != null ? operatore.IdOperatore : 0);
    }

    // Cancella le righe del tavolo a partire dalla prima riga dell'uscita indicata
    public int CancellaScontrinoApertoByLivello(int idTavolo, int livello) {
        int idConto = -1;
        int uscita = livello - 1;
        if (idTavolo != 0 && uscita != -1) {
            String query = uscita > 0
                    ? "select ID_ContiAperti from contiaperti where Tavolo = " + idTavolo + " and NRUscita = " + uscita
                    + " order by ID_ContiAperti ASC"
                    : "select ID_ContiAperti from contiaperti where Tavolo = " + idTavolo + " order by ID_ContiAperti ASC";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                idConto = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        db.delete("contiaperti", "Tavolo='" + idTavolo + "' and ID_ContiAperti>=" + idConto, new String[0]);
        return idConto;
    }

    public Scontrino[] CaricaComandeDelivera(Calendar da, Calendar a, boolean soloSenzaNote) {
        List<Integer> tavoli = new ArrayList<>();
        List<Scontrino> comande = new ArrayList<>();
        String query = (soloSenzaNote
                ? "select  Tavolo, Noteblob  from contiaperti  where Tavolo IN  ( SELECT ID_TAVOLI FROM Tavoli WHERE IsDelivera = 'TRUE' and Deleted='FALSE'  AND strftime('%Y-%m-%d %H:%M', DeliveraFrom) >= strftime('%Y-%m-%d %H:%M',@da)  AND strftime('%Y-%m-%d %H:%M', DeliveraTo) <= strftime('%Y-%m-%d %H:%M',@a)) AND contiaperti.Noteblob is NULL "
                : "select  Tavolo, Noteblob  from contiaperti  where Tavolo IN  ( SELECT ID_TAVOLI FROM Tavoli WHERE IsDelivera = 'TRUE' and Deleted='FALSE'  AND strftime('%Y-%m-%d %H:%M', DeliveraFrom) >= strftime('%Y-%m-%d %H:%M',@da)  AND strftime('%Y-%m-%d %H:%M', DeliveraTo) <= strftime('%Y-%m-%d %H:%M',@a))")
                + " group by Tavolo" + " order by ID_ContiAperti";
        Cursor cursor = db.rawQuery(query, getStatRangeDateTimeParams(da, a));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tavoli.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        for (int i = 0; i < tavoli.size(); i++) {
            comande.add(CaricaScontrinoDelivera(tavoli.get(i)));
        }
        if (comande.size() > 0) {
            return comande.toArray(new Scontrino[comande.size()]);
        }
        return new Scontrino[0];
    }

}
