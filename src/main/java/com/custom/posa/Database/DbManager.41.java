package com.custom.posa.Database;
import android.content.Context;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class DbManager {

    /**
     * Keys 0 and 1 map to the text Converti gives for false and true, and key 2 maps to "TIMEOUT".
     * get returns null for any other key. The map is filled once at class load through an
     * anonymous HashMap subclass.
     */
    public static final HashMap<Integer, String> statusLabels = new HashMap<Integer, String>() {{
        this.put(0, Converti.booleToString(false));
        this.put(1, Converti.booleToString(true));
        this.put(2, "TIMEOUT");
    }};

    /**
     * Must be assigned before initApp. Every step's SQL goes through it.
     */
    public DbWrapper db;
    /**
     * Supplies the CREATE statements for steps 33, 34, 37 and 41, and must be assigned before
     * those steps run.
     */
    public TableDescriptor td;

    /**
     * Upgrades the database in place. Each step is a separate if on the current value, not an
     * else-if, so one call walks the whole chain. For example, a stored "150" runs steps 150
     * through 189 in order and saves "190". db and td must be assigned before this runs. Almost
     * every SQL call sits inside a step's try, so a failure there is printed and skipped while the
     * version still advances.
     */
    public void initApp(Context con, boolean fromReceiver) {
        String dbver_ = "";

        // From a receiver the version comes from the setting held in StaticState.Impostazioni.
        // Otherwise it comes from the preferences table.
        if (fromReceiver) {
            dbver_ = String.valueOf(StaticState.Impostazioni.dbver);
        } else {
            dbver_ = getPreferences("dbver");
        }

        int dbver;
        // An empty, blank or null stored value means version 21. Surrounding spaces pass this
        // check but make parseInt throw, as does any non-numeric text: " 30 " fails the same way
        // as "abc". That NumberFormatException is not caught here, so initApp exits before any
        // step runs and before the version is saved. A value below 21 or above 189 matches no step
        // and is written back unchanged.
        if (dbver_ == null || dbver_.trim().equals("")) dbver = 21;
        else dbver = Integer.parseInt(dbver_);

        if (dbver == 21) {
            try {
                String cmd = "alter table contiaperti add column ClienteTMP VARCHAR(200) NULL;";
                // All statements of a step share one try, so the first one that throws skips the
                // rest of that step. In SQLite, ADD COLUMN for a column that already exists
                // throws, which is what happens when a step is replayed.
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            // The increment sits after the try/catch, so a step whose SQL throws still counts as
            // done. The failure is only printed and the chain moves on. New steps need the same
            // placement, or a failing step would hold the version at that number and block every
            // later step on every start.
            dbver++;
        }

        if (dbver == 22) {
            try {
                String cmd = "alter table tavoli add column ClienteTMP VARCHAR(200) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 23) {
            try {
                // The two deletes below empty dettaglistoricoconti and storicoconti, discarding
                // all stored history. They run only if both ALTERs succeed first. On a database
                // that already has either column, the history rows are kept.
                String cmd = "alter table dettaglistoricoconti add column PrezzoNettoScontato VARCHAR(50) NULL;";
                db.execSQL(cmd);
                cmd = "alter table dettaglistoricoconti add column IvaStorica VARCHAR(50) NULL;";
                db.execSQL(cmd);
                cmd = "delete from dettaglistoricoconti;";
                db.execSQL(cmd);
                cmd = "delete from storicoconti;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 24) {
            try {
                String cmd = "INSERT INTO preferences (Chiave, Valore) VALUES ('PasswordProgramma', 'CHANGE_ME');";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 25) {
            try {
                // Drops barcodeaggiuntivi and aziende together with their rows. If the first DROP
                // throws, aziende is not dropped in this step.
                String cmd = "DROP TABLE barcodeaggiuntivi;";
                db.execSQL(cmd);
                cmd = "DROP TABLE aziende;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 26) {
            try {
                String cmd = "alter table pagamenti add column stornato VARCHAR(10) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 27) {
            try {
                String cmd = "alter table dettaglistoricoconti add column prezzoNettoStorico VARCHAR(50) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 28) {
            try {
                String cmd = "CREATE TABLE prenotazioni (" +
                        "id_pren  INTEGER  NOT NULL PRIMARY KEY ASC, " +
                        "tavolo_pren INTEGER NOT NULL, " +
                        " desc_pren TEXT (200), " +
                        " data_pren DATETIME NOT NULL " +
                        ");";
                // The catch in this step and in step 29 does not print, so a failure here leaves
                // no trace.
                db.execSQL(cmd);
            } catch (Exception ee) {
            } finally {
            }
            dbver++;
        }

        if (dbver == 29) {
            try {
                String cmd = "alter table dettaglistoricoconti add column TipoRiga INTEGER NOT NULL DEFAULT 0;";
                db.execSQL(cmd);
            } catch (Exception ee) {
            } finally {
            }
            dbver++;
        }

        if (dbver == 30) {
            try {
                String cmd = "alter table dettaglistoricoconti add column ClienteTMP VARCHAR(200);";
                db.execSQL(cmd);
                cmd = "alter table dettaglistoricoconti add column NRUscita VARCHAR(100);";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 31) {
            try {
                String cmd = "alter table contiaperti add column prezzoNettoStorico VARCHAR(50) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 32) {
            try {
                String cmd = "alter table sale add column ImmaginePort VARCHAR(50) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 33) {
            try {
                // Both CREATE statements come from td. If the first throws, the second table is
                // not created in this step.
                String cmd = td.getAZIENDE_BP_CREATE();
                db.execSQL(cmd);
                cmd = td.getBUONI_PASTO_CREATE();
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 34) {
            try {
                String cmd = td.getDETTAGLI_BUONI_PASTO_CREATE();
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 35) {
            try {
                String cmd = "alter table articoli add column RepartoAsporto INTEGER NOT NULL DEFAULT 0;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 36) {
            try {
                String cmd = "alter table sale add column ImmaginePort text;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 37) {
            try {
                String cmd = td.getSPOOL_CREATE();
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 38) {
            try {
                String cmd = "alter table dettaglistoricoconti add column PrezzoStampato Text;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 39) {
            try {
                String cmd = "alter table dettaglistoricoconti add column IvaStampata Text;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 40) {
            try {
                String cmd = "alter table storicoconti add column id_fattura_riepilogativa INTEGER;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 41) {
            try {
                // creo tabella
                String cmd = td.getCANCELLAZIONI_CREATE();
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 42) {
            try {
                String cmd = "alter table dettaglistoricoconti add column qta_divisione INTEGER;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 43) {
            try {
                // BuonoSconto is text, and rows that existed before this step read it as '0.00'.
                String cmd = "alter table pagamenti add column BuonoSconto VARCHAR(10) NOT NULL DEFAULT '0.00';";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 44) {
            try {
                // terminal_request_list holds one row per serial_num, its primary key. The spool
                // table below is created only if this CREATE succeeds.
                String cmd = "CREATE TABLE 'terminal_request_list' ( " +
                        "'serial_num'\tTEXT NOT NULL, " +
                        "'checksum'\tTEXT, " +
                        "'dtime'\tTEXT, " +
                        "'seq_counter'\tINTEGER DEFAULT 0, " +
                        "PRIMARY KEY(serial_num) " +
                        ");";
                db.execSQL(cmd);

                cmd = "CREATE TABLE 'terminal_table_spool' ( " +
                        "'Id'\tINTEGER NOT NULL DEFAULT 0 PRIMARY KEY AUTOINCREMENT, " +
                        "'TableId'\tINTEGER NOT NULL, " +
                        "'Clerk'\tINTEGER, " +
                        "'dtime'\tTEXT, " +
                        "'orders'\tTEXT " +
                        "); ";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 45) {
            try {
                // Spool rows that existed before this step get SrcTableId -1.
                String cmd = "alter table terminal_table_spool add column SrcTableId INTEGER NOT NULL DEFAULT -1;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 46) {
            try {
                String cmd = "CREATE TABLE iva (" +
                        " id_iva INTEGER NOT NULL DEFAULT 0 PRIMARY KEY AUTOINCREMENT," +
                        "Descrizione VARCHAR," +
                        " Valore INTEGER NOT NULL," +
                        " Deleted VARCHAR NOT NULL" +
                        ");";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 47) {
            try {
                // Drops reparti together with all its rows before recreating it. If the DROP
                // throws, the CREATE is never reached. The new definition and its unique index are
                // passed as one string to a single execSQL call.
                String cmd = "DROP TABLE reparti;";
                db.execSQL(cmd);
                cmd = "CREATE TABLE reparti (" +
                        " ID_Reparti INTEGER NOT NULL," +
                        " NumeroAssegnato INTEGER NOT NULL," +
                        " Descrizione VARCHAR," +
                        " Aliquota VARCHAR," +
                        " Visibile VARCHAR," +
                        " Prezzo VARCHAR," +
                        " FunzioniSpeciali VARCHAR," +
                        " Colore VARCHAR," +
                        " ImmaginePath VARCHAR," +
                        " AMF VARCHAR," +
                        " StampaTicket VARCHAR," +
                        " NoStampaScontrino VARCHAR," +
                        " StampaSeMisto VARCHAR," +
                        " VediDescrizione VARCHAR," +
                        " CodiceAzienda VARCHAR," +
                        " Deleted VARCHAR NOT NULL," +
                        " Categoria INTEGER NOT NULL DEFAULT 0," +
                        " CategoriaVarianti INTEGER NOT NULL DEFAULT 0," +
                        " RepartoParent INTEGER NOT NULL DEFAULT 0," +

                        " PRIMARY KEY (ID_Reparti)" +
                        ");" +
                        "CREATE UNIQUE INDEX ID_Reparti_UNIQUE ON reparti (ID_Reparti);";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 48) {
            try {
                // Drops and rebuilds cassa_pagine and seeds one page aliased 'Pref' at position 0
                // with preferred = 1. It then empties cassa_articoli and adds articoli.Preferred.
                // A failure part way leaves the later statements undone while the version still
                // moves on to 49.
                String cmd = "DROP TABLE cassa_pagine;";
                db.execSQL(cmd);
                cmd = "CREATE TABLE cassa_pagine (" +
                        " ID_Pagina INTEGER NOT NULL," +
                        " Alias VARCHAR," +
                        " PosizionePagina INT," +
                        " preferred INTEGER NOT NULL DEFAULT 0," +
                        " PRIMARY KEY (ID_Pagina)" +
                        ");";
                db.execSQL(cmd);
                cmd = "INSERT INTO cassa_pagine (Alias, PosizionePagina, preferred) VALUES ('Pref', 0, 1);";
                db.execSQL(cmd);
                cmd = "DELETE FROM cassa_articoli;";
                db.execSQL(cmd);

                cmd = "alter table articoli add column Preferred INTEGER NOT NULL DEFAULT 0;";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        boolean insertPrefDefault = false;
        // Step 49 runs no SQL. It only records that this call crossed version 49, which is the
        // only way insertPrefDefault becomes true.
        if (dbver == 49) {
            insertPrefDefault = true;
            dbver++;
        }

        if (dbver == 50) {
            try {
                String cmd = "update statotavoli set Colore = '#FFFFED00' where ID_StatoTavoli = 1";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 51) {
            try {
                // Sets the colours of states 1 to 5. When steps 50 and 51 run in the same call,
                // the state 1 colour from step 50 is overwritten here.
                String cmd = "update statotavoli set Colore = '#FFFFF381' where ID_StatoTavoli = 1";
                db.execSQL(cmd);
                cmd = "update statotavoli set Colore = '#FFFCD5A3' where ID_StatoTavoli = 2";
                db.execSQL(cmd);
                cmd = "update statotavoli set Colore = '#FFF5B5D3' where ID_StatoTavoli = 3";
                db.execSQL(cmd);
                cmd = "update statotavoli set Colore = '#FF7ACEF4' where ID_StatoTavoli = 4";
                db.execSQL(cmd);
                cmd = "update statotavoli set Colore = '#FFCFE09B' where ID_StatoTavoli = 5";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 52) {
            try {
                String cmd = "alter table reparti add column Limite VARCHAR NOT NULL DEFAULT 0;";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 53) {
            try {
                // Writes state 5 with the same colour that step 51 already set.
                String cmd = "update statotavoli set Colore = '#FFCFE09B' where ID_StatoTavoli = 5";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 54) {
            try {
                insertDefaultCategoriesAndDepartment();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 55) {
            try {
                insertBuzzerAndPagamentiPreferences();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 56) {
            try {
                insertDailyTipPreference();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 57) {
            try {
                addNoSendToArticoliColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 58) {
            try {
                // A step that calls two helpers shares one try between them, here and in steps 59,
                // 65, 71, 73 and 79. If the first helper throws, the second is not called.
                createMenuAndMobileDevTables();
                insertIvaMenuFissoPreference();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 59) {
            try {
                addDimColumns();
                insertTabellaCodiciInUsoEcrPreference();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 60) {
            try {
                insertDefaultPagina();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 61) {
            try {
                addInTestaColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 62) {
            try {
                addMobiledevAbilitatoColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 63) {
            try {
                updatePreferences("ListiniPolicy", "0");
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 64) {
            try {
                updatePreferences("StatVendutoCategorieGruppo", "0");
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 65) {
            try {
                addTerminalTableSpoolIsPaymentColumn();
                addMobiledevListiniPolicyColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 66) {
            try {
                addTavoliIsOpenColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 67) {
            try {
                createFloatingBtTable();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 68) {
            try {
                addArticoloBarcodeColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 69) {
            try {
                insertIntestazioneComandePreference();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 70) {
            try {
                insertViewOnlyCustomDepPreference();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 71) {
            try {
                createMonopolioTable();
                createDettagliStoricoMonopoliTable();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 72) {
            try {
                createMonopolioSettingsTable();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 73) {
            try {
                addMonopolioColumns();
                addTavoliMacLockerColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 74) {
            try {
                addArticoloVarianteNegPrezzoColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 75) {
            try {
                addTavoliColumns();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 76) {
            try {
                insertCustomTicketPreferences();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }
        if (dbver == 77) {
            try {
                updatePreferences("StatVendutoMonopoli", "FALSE");
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 78) {
            try {
                String cmd = "insert into preferences values( 'customTicketGoDim', '0')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 79) {
            try {
                createStoricou88Table();
                insertStampaTicketPrelievoPreference();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        // nessuna modifica per queste versioni
        if (dbver == 80)
            dbver++;

        // Every version number from 21 upward needs a block that increments it, even when the
        // block does nothing. A missing number would leave dbver stuck there and skip every later
        // step on every start.
        if (dbver == 81)
            dbver++;

        if (dbver == 82)
            dbver++;

        if (dbver == 83)
            dbver++;

        if (dbver == 84) {
            try {
                String cmd = "insert into preferences values( 'emailNotifyEmail', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'emailNotifyPwd', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'emailNotifyServer', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'emailNotifyTimer', '30')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'satispayCrypto', 'TRUE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'satispayToken', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'satispayURLServer', 'https://services.pos-vendor.example:446/Satispay/')";
                db.execSQL(cmd);
                cmd = "alter table pagamenti add column satispay VARCHAR(10) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 85) {
            try {
                String cmd = "insert into preferences values( 'solviTecENABLE', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'solviTecPORT', '8001')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'solviTecTO', '-1')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'solviTecIP', '')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'StatSolviTec', 'FALSE')";
                db.execSQL(cmd);

                // The preferences inserts come first. If any of them throws, none of the four
                // operatori columns is added.
                cmd = "alter table operatori add column cKWithDrawal VARCHAR 'TRUE';";
                db.execSQL(cmd);
                cmd = "alter table operatori add column cKPayment VARCHAR 'TRUE';";
                db.execSQL(cmd);
                cmd = "alter table operatori add column cKCashEmpty VARCHAR 'TRUE';";
                db.execSQL(cmd);
                cmd = "alter table operatori add column cKTubeEmpty VARCHAR 'TRUE';";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 86) {
            try {
                String cmd = "insert into preferences values( 'StatVendutoRiscosso', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 87) {
            try {
                createStoricoStorniTable();

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 88) {
            try {
                String cmd = "CREATE TABLE kitchenmonitor_preferences ( " +
                        "Chiave TEXT NOT NULL, " +
                        "Valore TEXT NOT NULL, " +
                        "PRIMARY KEY (Chiave) " +
                        ");";

                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 89) {
            try {
                String cmd = "alter table mobiledev add column Ip VARCHAR NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {

            }
            dbver++;
        }

        if (dbver == 90) {
            try {
                String cmd = "CREATE TABLE 'komspool' ('Id' INTEGER PRIMARY KEY AUTOINCREMENT, 'Mac' VARCHAR, 'Ip' VARCHAR, 'Request' VARCHAR, 'Dtime' VARCHAR);";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 91) {
            try {
                String cmd = "insert into preferences values( 'ComprimiRigheScontrino', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 92) {
            try {
                String cmd = "CREATE TABLE 'categDept' ('Id' INTEGER PRIMARY KEY AUTOINCREMENT, 'Id_sala' INTEGER, 'Id_reparto' INTEGER, 'Id_stampante' INTEGER);";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 93) {
            try {
                // The articoli column is added first, so if it throws, none of the twelve
                // Stampante_cut_N and Stampante_message_N keys, numbered 1 to 6, is inserted.
                String cmd = "alter table articoli add column DescrizioneComande VARCHAR '';";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_cut_1', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_cut_2', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_cut_3', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_cut_4', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_cut_5', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_cut_6', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_message_1', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_message_2', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_message_3', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_message_4', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_message_5', '')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Stampante_message_6', '')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 94) {
            try {
                String cmd = "alter table terminal_table_spool add column noPrint VARCHAR 'false';";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 95) {
            try {
                String cmd = "insert into preferences values( 'VisualizzaGiacenza', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 96) {
            try {
                String cmd = "alter table operatori add column EditCassa VARCHAR 'FALSE';";
                db.execSQL(cmd);

                cmd = "alter table operatori add column Utilita VARCHAR 'FALSE';";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 97) {
            try {
                String cmd = "CREATE TABLE remote_spool (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pausa varchar, document varchar);";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'UsaEcr_KOM', 'FALSE')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Indirizzo_Ecr_KOM', '123.123.123.123')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'Porta_Ecr_KOM', '9100')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'RemoteDataAPIURLServer', 'https://portal.pos-vendor.example/api/services/v1/')";
                db.execSQL(cmd);
                cmd = "insert into preferences values( 'RemoteDataAPITransmissionEnable', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 98) {
            try {
                String cmd = "ALTER TABLE remote_spool ADD COLUMN documentType VARCHAR '';";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 99) {
            try {
                String cmd = "insert into preferences values( 'Enable_POS', 'FALSE');";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 100) {
            try {
                String cmd = "ALTER TABLE clienti ADD COLUMN TrasmissioneFormatoPA VARCHAR 'FALSE';";
                db.execSQL(cmd);
                cmd = "ALTER TABLE clienti ADD COLUMN TrasmissioneCodiceDesrinatario VARCHAR '0000000';";
                db.execSQL(cmd);

                // Writes 'FALSE' and '0000000' into every client row that exists at this point.
                cmd = "update clienti set TrasmissioneFormatoPA = 'FALSE';";
                db.execSQL(cmd);
                cmd = "update clienti set TrasmissioneCodiceDesrinatario = '0000000';";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'RemoteDataAPIUser', '')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'RemoteDataAPIPassword', '')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 101) {
            try {
                String cmd = "insert into preferences values( 'Enable_POS', 'FALSE')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Enable_Pos_Void_Receipt', 'FALSE')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Enable_Pos_Merchant_Receipt', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 102) {
            try {
                // remote_spool rows that existed before this step get localId -1.
                String cmd = "ALTER TABLE remote_spool ADD COLUMN localId INTEGER NOT NULL DEFAULT -1;";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 103) {
            try {
                String cmd = "ALTER TABLE clienti ADD COLUMN Pec VARCHAR DEFAULT '';";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 104) {
            try {
                String cmd = "alter table operatori add column Monopoli VARCHAR 'FALSE';";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 105) {
            try {
                String cmd = "ALTER TABLE storicoconti ADD COLUMN CodiceFidelity VARCHAR '';";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'FidelityCashRegisterCode', '')";
                db.execSQL(cmd);

                cmd = "ALTER TABLE remote_spool ADD COLUMN deleted VARCHAR 'FALSE';";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 106) {
            try {
                String cmd = "insert into preferences values( 'SezionaleFattura', '')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 107) {
            try {
                String cmd = "insert into preferences values( 'BarcodeIesAppEnable', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 108) {
            try {
                String cmd = "CREATE TABLE solvitec_chs (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, desc_type varchar, value varchar, operation_type varchar);";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 109) {
            try {
                String cmd = "insert into preferences values( 'wineEmotionPassphrase', '')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'wineEmotionTotemId', '0')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'wineEmotionEnable', 'FALSE')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'ProgrWineemotion', '0')";
                db.execSQL(cmd);

                // The four Wineemotion preferences are inserted before the articoli column, so a
                // failure among them leaves the column unadded.
                cmd = "alter table articoli add column Wineemotion VARCHAR NOT NULL DEFAULT 'FALSE';";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 110) {
            try {
                String cmd = "insert into preferences values( 'buonoScontoEnable', 'FALSE')";
                db.execSQL(cmd);

                cmd = "alter table solvitec_chs add column operator_id VARCHAR DEFAULT '';";
                db.execSQL(cmd);

                cmd = "alter table solvitec_chs add column data DATETIME;";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 111) {
            try {
                String cmd = "alter table iva add column Esenzione VARCHAR DEFAULT '';";
                db.execSQL(cmd);
                // Five changes across iva, dettaglistoricoconti, reparti and pagamenti share one
                // try. The first that throws leaves the rest undone.
                cmd = "alter table iva add column Readonly NOT NULL DEFAULT 'FALSE';";
                db.execSQL(cmd);
                cmd = "alter table dettaglistoricoconti add column IvaStoricaEsenzione VARCHAR DEFAULT '';";
                db.execSQL(cmd);
                cmd = "alter table reparti add column CodiceEsenzione VARCHAR DEFAULT '';";
                db.execSQL(cmd);
                cmd = "alter table pagamenti add column pagamento_bonifico VARCHAR(10) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 112) {
            try {
                String cmd = "insert into preferences values( 'sisalpayCrypto', 'TRUE')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'sisalpayURLServer', 'https://test.pos-vendor.example:446/SisalDigitalPayment/')";
                db.execSQL(cmd);

                cmd = "alter table pagamenti add column sisalpay VARCHAR(10) NULL;";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 113) {
            try {
                String cmd = "ALTER TABLE storicoconti ADD COLUMN DatiRiferimento VARCHAR '';";
                db.execSQL(cmd);

                cmd = "ALTER TABLE storicoconti ADD COLUMN NChiusura INTEGER DEFAULT '0';";
                db.execSQL(cmd);

                updatePreferences("StatResoArticolo", "FALSE");
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 114) {
            try {
                createFtpTables();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 115) {
            try {
                addRemotePreferencesAndSplitPaymentColumn();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 116) {
            try {
                // Sets UsaEcr_KOM to FALSE on every database passing this step, whatever value
                // step 97 or a later edit left there.
                String cmd = "update preferences set Valore='FALSE' where Chiave = 'UsaEcr_KOM'";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 117) {
            try {
                String cmd = "";
                // get(0) expects at least one value for StampaNF. An empty list throws, the catch
                // swallows it, and none of this step's statements run. Only the exact text "TRUE"
                // maps to 'NF'. "true", "FALSE" or anything else maps to 'NO', because equals is
                // case-sensitive.
                if (getMonopolioSettings("StampaNF").get(0).equals("TRUE")) {
                    cmd = "UPDATE monopoliosettings " +
                            "SET Value='NF' " +
                            "WHERE Tipo='StampaNF'";
                } else {
                    cmd = "UPDATE monopoliosettings " +
                            "SET Value='NO' " +
                            "WHERE Tipo='StampaNF'";
                }
                db.execSQL(cmd);
                // These inserts run only after the UPDATE above succeeded, and each stops the ones
                // after it if it throws.
                cmd = "INSERT INTO monopoliosettings (Tipo, Value) VALUES ('EsenzStampa','6')";
                db.execSQL(cmd);
                cmd = "insert into monopoliosettings ('Tipo','Value') values('U88mail', '')";
                db.execSQL(cmd);
                cmd = "insert into monopoliosettings ('Tipo','Value') values('timeoutConn', '10')";
                db.execSQL(cmd);
                cmd = "insert into monopoliosettings ('Tipo','Value') values('cassaView', '3')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 118) {
            try {
                String cmd;
                //Aggiunta colonna alla tabella "terminal_table_spool" in caso di pagamento diretto
                cmd = "ALTER TABLE terminal_table_spool ADD COLUMN isDirectPayment VARCHAR '';";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'StampaComandaDirectOrder', 'FALSE')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('ImpostaPrimaPagina','TRUE')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('PrefPagamento', '0')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 119) {
            try {
                String cmd;
                cmd = "INSERT INTO preferences VALUES ('MiaFunzione1Desc','-5%')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('MiaFunzione1Mod','MiaFunzioneM1')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('MiaFunzione1Val','5')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('MiaFunzione2Desc','+5%')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('MiaFunzione2Mod','MiaFunzioneP1')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('MiaFunzione2Val','5')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 120) {
            try {
                String cmd;
                cmd = "INSERT INTO preferences VALUES ('DynamicBC_flag','FALSE')";
                db.execSQL(cmd);

                // DynamicBC_json starts as a JSON object holding an empty List array. The quotes
                // are escaped for Java, not for SQL.
                cmd = "INSERT INTO preferences VALUES ('DynamicBC_json','{\"List\":[]}')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 121) {
            try {
                String cmd;
                // tavoli rows that existed before this step read OraSegue as '0001-01-01
                // 00:00:00'.
                cmd = "ALTER TABLE tavoli ADD COLUMN OraSegue datetime DEFAULT '0001-01-01 00:00:00'";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('VoidTableTimer','FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 122) {
            try {
                String cmd = "ALTER TABLE monopolio ADD COLUMN Esenzione integer DEFAULT 7";
                db.execSQL(cmd);

                // createFtpTables is repeated here only when the FTPTransferEnabled setting in
                // StaticState is null. It comes after the monopolio ALTER, so if that ALTER
                // throws, the tables are not created in this step.
                if (StaticState.Impostazioni.FTPTransferEnabled == null)
                    createFtpTables();

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 123) {
            try {
                String cmd;
                cmd = "INSERT INTO preferences VALUES ('VoidComandeAzzeramento','TRUE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('VoidTableTimer','FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 124) {
            try {
                String cmd;
                // Repeats step 121's two statements only when checkUpgradeVersion121 returns less
                // than 1. With 1 or more, the step runs nothing but the version still advances.
                int checkVersion = checkUpgradeVersion121();
                if (checkVersion < 1) {
                    cmd = "ALTER TABLE tavoli ADD COLUMN OraSegue datetime DEFAULT '0001-01-01 00:00:00'";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('VoidTableTimer','FALSE')";
                    db.execSQL(cmd);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 125) {
            try {
                // A long step mixing articoli, reparti, terminal_table_spool and tavoli columns
                // with Delivera preferences in one try. Whichever statement throws first leaves
                // every statement after it undone.
                String cmd = "alter table articoli add column Delivera VARCHAR NOT NULL DEFAULT 'FALSE';";
                db.execSQL(cmd);

                cmd = "alter table articoli add column DeliveraArtIcon TEXT NOT NULL DEFAULT '';";
                db.execSQL(cmd);

                cmd = "alter table reparti add column DeliveraCatIcon TEXT NOT NULL DEFAULT '';";
                db.execSQL(cmd);

                // preferences
                cmd = "insert into preferences values( 'Delivera_appDescriptorSlug', '')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_appDescriptorSalt', '')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_progressive', '0')";
                db.execSQL(cmd);

                // table_spool
                cmd = "ALTER TABLE terminal_table_spool ADD COLUMN isDelivera VARCHAR NOT NULL DEFAULT 'FALSE';";
                db.execSQL(cmd);

                cmd = "ALTER TABLE terminal_table_spool ADD COLUMN jsonExtraData TEXT '';";
                db.execSQL(cmd);

                // tavoli
                cmd = "alter table tavoli add column isDelivera VARCHAR NOT NULL DEFAULT 'FALSE';";
                db.execSQL(cmd);

                cmd = "alter table tavoli add column jsonExtraData TEXT '';";
                db.execSQL(cmd);

                cmd = "alter table tavoli add column deliveraFrom datetime '';";
                db.execSQL(cmd);

                cmd = "alter table tavoli add column deliveraTo datetime '';";
                db.execSQL(cmd);

                // The four service window values are date-time text in yyyy-MM-dd HH:mm form.
                cmd = "insert into preferences values( 'Delivera_startServiceA', '2020-05-15 10:00')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_endServiceA', '2020-05-15 15:00')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_startServiceB', '2020-05-15 18:00')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_endServiceB', '2020-05-15 23:00')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_syncPrintManager', '0')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_addPriceDelivery', '0')";
                db.execSQL(cmd);

                cmd = "insert into preferences values( 'Delivera_ePrintManager', 'FALSE')";
                db.execSQL(cmd);

                cmd = "alter table tavoli add column deliveraShippingType integer '0';";
                db.execSQL(cmd);

                cmd = "alter table articoli add column DeliveraAddPrice VARCHAR NOT NULL DEFAULT 'FALSE';";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 126) {
            try {
                String cmd = "";
                cmd = "insert into preferences values( 'Delivera_ePrintManagerAutoPrinter', 'TRUE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 127) {
            try {
                String cmd = "insert into preferences values( 'Delivera_appEnv', '')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        // nessuna modifica per queste versioni
        if (dbver == 128) {

            // Like the other empty steps, this keeps the chain unbroken so that versions 128 and
            // 129 still reach step 130.
            dbver++;
        }

        if (dbver == 129) {

            dbver++;
        }

        if (dbver == 130) {
            try {
                String cmd = "insert into preferences values( 'RemoteBkCloudAuto', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 131) {
            try {
                String cmd = "ALTER TABLE reparti ADD COLUMN SubIva INTEGER DEFAULT 0";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 132) {
            try {
                String cmd = "alter table dettaglistoricoconti add column Omaggio VARCHAR DEFAULT '0';";
                db.execSQL(cmd);
                cmd = "alter table contiaperti add column Omaggio VARCHAR DEFAULT '0';";
                db.execSQL(cmd);
                cmd = "ALTER TABLE reparti ADD column type INT DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE pagamenti ADD COLUMN CreditoServizi TYPE VARCHAR DEFAULT \"0.0\"";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('IvaRomana','-1')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 133) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('LotteriaSendNow','1')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('LotteriaCounter','0')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 134) {
            try {
                String cmd = "ALTER TABLE clienti ADD IDIva typeof INTEGER DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE clienti ADD IDSubIva typeof INT DEFAULT 0";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 135) {
            try {
                String cmd = "alter table pagamenti add column postepay VARCHAR(10) NULL;";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('posteMerchantId','')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('posteShopId','')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('posteSecret','')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('posteServer','https://test.pos-vendor.example:446/')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('posteTerminalId','')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('posteVendor','')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 136) {
            try {
                String cmd = "alter table pagamenti add column rounded VARCHAR(10) NULL;";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 137) {
            try {
                String cmd = "insert into preferences values( 'AmountRoundedSW', 'FALSE')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 138) {
            try {
                String cmd = "insert into preferences values( 'PrinterSavePaper', '2')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 139) {
            try {
                String cmd = "insert into preferences values( 'ColonneStampa', '1')";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 140) {
            try {
                // Sets IVA to 0.0 on every client row.
                String cmd = "UPDATE clienti SET IVA=0.0";
                db.execSQL(cmd);

            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 141) {
            try {
                String cmd = "alter table dettaglistoricoconti add column TipoReparto VARCHAR NULL;";
                db.execSQL(cmd);
                cmd = "ALTER TABLE pagamenti ADD COLUMN CreditoFatture VARCHAR DEFAULT '0.0' NOT NULL";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES('Intestazione_Doppia', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES('Intestazione_Fatt', '')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 142) {
            try {
                String cmd = "ALTER TABLE contiaperti ADD COLUMN PrezzoScontato FLOAT";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 143) {
            try {
                String cmd = "ALTER TABLE pagamenti ADD COLUMN sconto_a_pagare VARCHAR(10)";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 143) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"Enable_Scambio_Importo\", \"FALSE\")";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES (\"IP_Scambio_Importo\", \"\")";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES (\"Port_Scambio_Importo\", \"\")";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 144) {
            try {
                trimBarcode();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 145) {
            try {
                // Repeats the four changes of step 141 one at a time. Each is guarded by
                // existColumn or existPref returning 0, so where step 141 stopped part way only
                // the missing pieces are added. The guards share one try, so an exception in one
                // still skips those after it.
                if (existColumn("dettaglistoricoconti", "TipoReparto") == 0) {
                    String cmd = "alter table dettaglistoricoconti add column TipoReparto VARCHAR NULL;";
                    db.execSQL(cmd);
                }
                if (existColumn("pagamenti", "CreditoFatture") == 0) {
                    String cmd = "ALTER TABLE pagamenti ADD COLUMN CreditoFatture VARCHAR DEFAULT '0.0' NOT NULL";
                    db.execSQL(cmd);
                }
                if (existPref("Intestazione_Doppia") == 0) {
                    String cmd = "INSERT INTO preferences VALUES('Intestazione_Doppia', 'FALSE')";
                    db.execSQL(cmd);
                }
                if (existPref("Intestazione_Fatt") == 0) {
                    String cmd = "INSERT INTO preferences VALUES('Intestazione_Fatt', '')";
                    db.execSQL(cmd);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 146) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"Enable_Display_Printer\", \"FALSE\")";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 147) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"SingleErrorOnly\", \"FALSE\")";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES (\"DeliveraAutomaticPrintOrder\", \"TRUE\")";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 148) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"LicenseUpdateURLServer\", \"https://services.pos-vendor.example:446/\")";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 149) {
            try {
                String cmd = "INSERT INTO Preference VALUES ('Carta_60_KOM', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('ColonneStampa_KOM', '1')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('Stampante_usaecrkom_1', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('Stampante_usaecrkom_2', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('Stampante_usaecrkom_3', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('Stampante_usaecrkom_4', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('Stampante_usaecrkom_5', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO Preference VALUES ('Stampante_usaecrkom_6', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 150) {
            try {
                // INSERT OR IGNORE leaves any existing row with the same key untouched, so these
                // keys are only added where missing. solviTecModel, last in the step, uses a
                // plain INSERT.
                String cmd = "INSERT OR IGNORE INTO preferences VALUES ('Carta_60_KOM', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('ColonneStampa_KOM', '1')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('Stampante_usaecrkom_1', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('Stampante_usaecrkom_2', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('Stampante_usaecrkom_3', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('Stampante_usaecrkom_4', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('Stampante_usaecrkom_5', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('Stampante_usaecrkom_6', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('solviTecModel', '0')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 151) {
            try {
                String cmd = "ALTER TABLE remote_spool ADD COLUMN spoolDate datetime DEFAULT '0001-01-01 00:00:00'";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        // Imposta il risparmio carta a 0
        if (dbver == 152) {
            // These calls are outside the try, so an exception from getPreferences or
            // updatePreferences leaves initApp without saving the version. Null becomes "0", and
            // so does any value containing the character 1: "1" and "12" both become "0", while
            // "2" stays "2".
            String tmp = getPreferences("PrinterSavePaper");
            if (tmp != null) {
                if (tmp.contains("1")) {
                    updatePreferences("PrinterSavePaper", "0");
                }
            } else {
                updatePreferences("PrinterSavePaper", "0");
            }
            try {
                // INSERT OR IGNORE leaves an existing row with this key as it is, so replaying the
                // step does not stop here.
                String cmd = "INSERT OR IGNORE INTO preferences VALUES ('solviTecENABLEMessagesLevel', 'TRUE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 153) {
            try {
                String cmd = "";
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('PosExchangeLogEnabled', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('PosExchangeLogLevel', '0')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        //Impostare preferenze per gli orari happyhour
        if (dbver == 154) {
            try {
                String cmd = "";
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('HappyHourTo2_hour', '')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('HappyHourFrom2_hour', '')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('HappyHourTo2_minute', '')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('HappyHourFrom2_minute', '')";
                db.execSQL(cmd);
                cmd = "INSERT OR IGNORE INTO preferences VALUES ('DisableAcreditoIfClientNull', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 155) {
            try {
                // Removes open-account rows belonging to non-Delivera tables whose
                // OraAperturaTavolo still holds the '0001-01-01 00:00:00' placeholder. Rows of
                // tables with a real opening time, and of Delivera tables, stay.
                String cmd = "DELETE FROM contiaperti WHERE ID_ContiAperti IN (" +
                        "\tSELECT ID_ContiAperti FROM contiaperti AS cop" +
                        "\t\tJOIN tavoli AS tbl ON cop.Tavolo = tbl.ID_Tavoli" +
                        "\tWHERE tbl.OraAperturaTavolo = '0001-01-01 00:00:00' AND tbl.isDelivera='FALSE'" +
                        "\t)";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 156) {
            try {
                String cmd = "ALTER TABLE Articoli ADD COLUMN ModuloComandaAsSecondCenter VARCHAR DEFAULT 'FALSE'";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 157) {
            try {
                String cmd = "INSERT OR IGNORE INTO preferences VALUES ('StampaIntestazioneSuFattura', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 158) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"solviTecUserName\", \"admin\")";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES (\"solviTecPassword\", \"CHANGE_ME\")";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 159) {
            try {
                // Sets SubIva to 1 on departments still at 0 whose NumeroAssegnato matches an iva
                // row with Esenzione 2, 3 or 6. Departments with a non-zero SubIva keep their
                // value.
                String cmd = "UPDATE Reparti SET SubIva = 1 " +
                        "\tWHERE ID_Reparti IN ( " +
                        "\tSELECT ID_Reparti FROM Reparti AS r " +
                        "\t\tJOIN Iva AS i ON r.NumeroAssegnato = i.id_iva " +
                        "\tWHERE SubIva = 0 AND i.Esenzione IN (2,3,6))";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 160) {
            try {
                // The same routine runs again at step 164.
                ensureSchemaConsistency();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 161) {
            try {
                String cmd = "ALTER TABLE articoli ADD COLUMN providerCode VARCHAR NULL;";
                db.execSQL(cmd);
                cmd = "ALTER TABLE articoli ADD COLUMN lastPriceAcq VARCHAR NULL;";
                db.execSQL(cmd);
                // If either articoli ALTER above throws, providers is not created here. Step 165
                // re-runs this whole block whenever the providers table is missing.
                cmd = "CREATE TABLE providers (" +
                        " ID_Provider INTEGER NOT NULL," +
                        " AlphaCode VARCHAR," +
                        " RagioneSociale VARCHAR," +
                        " CodiceFiscale VARCHAR," +
                        " PartitaIVA VARCHAR," +
                        " Indirizzo VARCHAR," +
                        " Comune VARCHAR," +
                        " Provincia VARCHAR," +
                        " CAP VARCHAR," +
                        " TelFisso VARCHAR," +
                        " Fax VARCHAR," +
                        " Email VARCHAR," +
                        " Cellulare VARCHAR," +
                        " Sconto VARCHAR," +
                        " IVA VARCHAR," +
                        " AziendaAppartenenza INT," +
                        " Dipendenti TEXT," +
                        " ZonaAsporto VARCHAR," +
                        " ID_TipoCard VARCHAR," +
                        " CodiceTrasponderCard VARCHAR," +
                        " SaldoCard VARCHAR," +
                        " ScadenzaCard VARCHAR," +
                        " CardBloccata VARCHAR," +
                        " CodiceClienteServer INT," +
                        " Trasmesso VARCHAR," +
                        " Deleted VARCHAR NOT NULL," +
                        " TrasmissioneCodiceDesrinatario VARCHAR '0000000'," +
                        " Pec VARCHAR DEFAULT ''," +
                        " PRIMARY KEY (ID_Provider)" +
                        ");";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 162) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"fidelityType\", \"0\")";
                db.execSQL(cmd);

                // The seed is a random UUID, upper-cased with its four dashes removed: 36
                // characters become 32 hexadecimal characters. Each database that runs this step
                // gets its own value.
                String cmdKey = UUID.randomUUID().toString().toUpperCase();
                cmdKey = cmdKey.replace("-", "");
                cmd = "INSERT INTO preferences VALUES (\"fidelitySeed\", \"" + cmdKey + "\")";
                db.execSQL(cmd);

                // The \r\n and \t inside this statement are only whitespace to SQLite.
                cmd = "CREATE TABLE fidelity_history (\r\n" +
                        "\tid INTEGER PRIMARY KEY AUTOINCREMENT,\r\n" +
                        "\tID_Clienti TEXT not null,\r\n" +
                        "\tID_Operatori INTEGER not null,\r\n" +
                        "\tfidelity_id BLOB not null,\r\n" +
                        "\top_date INTEGER not null,\r\n" +
                        "\top_type TEXT not null,\r\n" +
                        "\tenc_data BLOB\r\n" +
                        ")";
                db.execSQL(cmd);

                cmd = "CREATE TABLE fidelity_cards (" +
                        "Id\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "fidelity_id BLOB, " +
                        "ID_Cliente INTEGER, " +
                        "ID_Operatori INTEGER, " +
                        "op_date INTEGER" +
                        ");";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 163) {
            // A null PosServiceName is taken to mean the Pos* group was never inserted. When the
            // key is present, even with an empty value, the whole group is skipped and only the
            // version advances. The inserts share one try, so the first that throws stops the
            // rest.
            String pexchangeEnabler = getPreferences("PosServiceName");
            if (pexchangeEnabler == null) {
                try {
                    String cmd = "";
                    cmd = "INSERT INTO preferences VALUES ('PosExchangeMode', '0')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosServiceName', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosServiceTypePosition', '0')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosChannelPosition', '0')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosTerminalId', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosForceAsReady', 'FALSE')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosGTActive', 'FALSE')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosIpGT', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosTcpPortGT', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosIdGT', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosTransportPrtlPosition', '1')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosConnectionTypePosition', '0')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosIdTlsCert', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosIgnoreConnParams', 'FALSE')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosConnectorEnableScambioImporto', 'FALSE')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosIp', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosPort', '')";
                    db.execSQL(cmd);
                    cmd = "INSERT INTO preferences VALUES ('PosPersonalizationProfile', '')";
                    db.execSQL(cmd);
                } catch (Exception ee) {
                    ee.printStackTrace();
                } finally {
                }
            }
            dbver++;
        }

        if (dbver == 164) {
            try {
                ensureSchemaConsistency();
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 165) {
            try {
                String cmd = "";
                // The table list is read once, before any change in this step. A missing providers
                // table re-runs all of step 161, including both articoli columns. A missing
                // fidelity_history table re-runs step 162 and generates a new fidelitySeed.
                // contains uses String.equals, so the name match is case-sensitive.
                ArrayList<String> tabList = getTablesName();
                //se non esiste la tabella providers
                if (!tabList.contains("providers")) {
                    cmd = "ALTER TABLE articoli ADD COLUMN providerCode VARCHAR NULL;";
                    db.execSQL(cmd);
                    cmd = "ALTER TABLE articoli ADD COLUMN lastPriceAcq VARCHAR NULL;";
                    db.execSQL(cmd);
                    cmd = "CREATE TABLE providers (" +
                            " ID_Provider INTEGER NOT NULL," +
                            " AlphaCode VARCHAR," +
                            " RagioneSociale VARCHAR," +
                            " CodiceFiscale VARCHAR," +
                            " PartitaIVA VARCHAR," +
                            " Indirizzo VARCHAR," +
                            " Comune VARCHAR," +
                            " Provincia VARCHAR," +
                            " CAP VARCHAR," +
                            " TelFisso VARCHAR," +
                            " Fax VARCHAR," +
                            " Email VARCHAR," +
                            " Cellulare VARCHAR," +
                            " Sconto VARCHAR," +
                            " IVA VARCHAR," +
                            " AziendaAppartenenza INT," +
                            " Dipendenti TEXT," +
                            " ZonaAsporto VARCHAR," +
                            " ID_TipoCard VARCHAR," +
                            " CodiceTrasponderCard VARCHAR," +
                            " SaldoCard VARCHAR," +
                            " ScadenzaCard VARCHAR," +
                            " CardBloccata VARCHAR," +
                            " CodiceClienteServer INT," +
                            " Trasmesso VARCHAR," +
                            " Deleted VARCHAR NOT NULL," +
                            " TrasmissioneCodiceDesrinatario VARCHAR '0000000'," +
                            " Pec VARCHAR DEFAULT ''," +
                            " PRIMARY KEY (ID_Provider)" +
                            ");";
                    db.execSQL(cmd);
                }

                if (!tabList.contains("fidelity_history")) {
                    cmd = "INSERT INTO preferences VALUES (\"fidelityType\", \"0\")";
                    db.execSQL(cmd);
                    // Same seed rule as step 162, so a database repaired here gets a seed
                    // different from any generated before.
                    String cmdKey = UUID.randomUUID().toString().toUpperCase();
                    cmdKey = cmdKey.replace("-", "");
                    cmd = "INSERT INTO preferences VALUES (\"fidelitySeed\", \"" + cmdKey + "\")";
                    db.execSQL(cmd);
                    cmd = "CREATE TABLE fidelity_history (\r\n" +
                            "\tid INTEGER PRIMARY KEY AUTOINCREMENT,\r\n" +
                            "\tID_Clienti TEXT not null,\r\n" +
                            "\tID_Operatori INTEGER not null,\r\n" +
                            "\tfidelity_id BLOB not null,\r\n" +
                            "\top_date INTEGER not null,\r\n" +
                            "\top_type TEXT not null,\r\n" +
                            "\tenc_data BLOB\r\n" +
                            ")";
                    db.execSQL(cmd);
                    cmd = "CREATE TABLE fidelity_cards (" +
                            "Id\tINTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "fidelity_id BLOB, " +
                            "ID_Cliente INTEGER, " +
                            "ID_Operatori INTEGER, " +
                            "op_date INTEGER" +
                            ");";
                    db.execSQL(cmd);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 166) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('AmountRoundedFW', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 167) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('RitiraScontrinoPreconto', 'TRUE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 168) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('EulaData', '')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 169) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('InstantLotteryEnabled', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 170) {
            try {
                // The value is fixed at upgrade time: '1' when StaticState.IsFusionF() is false,
                // '0' when it is true. A later change in that result does not touch the stored
                // row.
                String cmd = "INSERT INTO preferences VALUES ('ProtocolType', '" + (StaticState.IsFusionF() == false ? "1" : "0") + "')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 171) {
            try {
                // CashlogyMin stores fifteen comma-separated integers as one text value.
                String cmd = "INSERT INTO preferences VALUES ('CashlogyMin',  '78,62,50,50,38,28,30,24,10,10,10,0,0,0,0')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }


        if (dbver == 172) {
            try {
                String oldOrder = getPreferences("customTicketServiceInfo");
                // Copies the current customTicketServiceInfo value into the new key. If
                // getPreferences returns null, string concatenation stores the four-letter text
                // 'null' rather than an SQL NULL.
                String cmd = "insert into preferences values( 'customTicketIdOrder', '" + oldOrder + "')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 173) {
            try {
                String cmd = "insert into preferences values( 'customPayPosConnectorEnable', 'FALSE')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('StampaResocontoRomana', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 174) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('StampaArticoliAggregati', 'FALSE')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('StampaIntestazioneTallon', 'FALSE')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('StampaPrezzoTallon', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 175) {
            try {
                // Turns InstantLotteryEnabled on for every database passing this step. This
                // overrides the 'FALSE' inserted in step 169, even when both run in the same call.
                String cmd = "update preferences set Valore='TRUE' where Chiave='InstantLotteryEnabled'";
                db.execSQL(cmd);

                cmd = "alter table operatori add column SvuotaTavoli VARCHAR DEFAULT 'TRUE';";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 176) {
            try {
                // Acts only when both preferences read as true. StampaSegnalazioneSuSposta is then
                // turned off and StampaComandaSpostamento is rewritten as 'TRUE'. Any other
                // combination is left as it is.
                if (Converti.stringToBool(getPreferences("StampaSegnalazioneSuSposta")) && Converti.stringToBool(getPreferences("StampaComandaSpostamento"))) {
                    String cmd = "update preferences set Valore='FALSE' where Chiave='StampaSegnalazioneSuSposta'";
                    db.execSQL(cmd);
                    cmd = "update preferences set Valore='TRUE' where Chiave='StampaComandaSpostamento'";
                    db.execSQL(cmd);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 177) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('AbilitaSpedizione', 'FALSE')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('NomeSpedizione', '')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('PrezzoSpedizione', '')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('TimeSlotDelivera', '0')";
                db.execSQL(cmd);

                cmd = "INSERT INTO preferences VALUES ('dematerialized_ticket', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }
            dbver++;
        }

        if (dbver == 178) {
            try {
                // remote_spool rows that existed before this step get spoolType 0.
                String cmd = "ALTER TABLE remote_spool ADD COLUMN spoolType INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 179) {
            try {
                String cmd = "ALTER TABLE pagamenti ADD COLUMN custom_pay VARCHAR(10) DEFAULT '0' NOT NULL";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 180) {
            try {
                String cmd = "ALTER TABLE articoli ADD COLUMN PrezzoVarNegativa VARCHAR NULL";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 181) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('EnableAsportoPrinter', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('SelectedAsportoPrinter', '-1')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 182) {
            try {
                // Columns are added to articoli, dettaglistoricoconti and contiaperti in that
                // order. A failure in one leaves the later tables without them. Step 185 adds the
                // same three to storicostorni.
                String cmd = "ALTER TABLE articoli ADD COLUMN TipoMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE articoli ADD COLUMN ValoreMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE dettaglistoricoconti ADD COLUMN TipoMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE dettaglistoricoconti ADD COLUMN ValoreMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE dettaglistoricoconti ADD COLUMN PrezzoOriginale FLOAT NOT NULL DEFAULT 0.0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE contiaperti ADD COLUMN TipoMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE contiaperti ADD COLUMN ValoreMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE contiaperti ADD COLUMN PrezzoOriginale FLOAT NOT NULL DEFAULT 0.0";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 183) {
            try {
                String cmd = "ALTER TABLE articoli ADD COLUMN isMenuComp INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                // menu_arts and menu_sections are created only after the articoli column is added
                // successfully.
                cmd = "CREATE TABLE menu_arts (Id INTEGER, Id_section INTEGER, Id_articolo INTEGER, Position INTEGER, Extra INTEGER DEFAULT 0, PRIMARY KEY(Id AUTOINCREMENT));";
                db.execSQL(cmd);
                cmd = "CREATE TABLE menu_sections (Id INTEGER, Id_articolo INTEGER, Mandatory INTEGER DEFAULT 0, PRIMARY KEY(Id AUTOINCREMENT));";

                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 184) {
            try {
                String cmd = "ALTER TABLE dettaglistoricoconti ADD COLUMN isMenuComp INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE dettaglistoricoconti ADD COLUMN menuSections VARCHAR";
                db.execSQL(cmd);
                cmd = "ALTER TABLE contiaperti ADD COLUMN isMenuComp INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE contiaperti ADD COLUMN menuSections VARCHAR";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 185) {
            try {
                String cmd = "ALTER TABLE storicostorni ADD COLUMN TipoMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE storicostorni ADD COLUMN ValoreMisura INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE storicostorni ADD COLUMN PrezzoOriginale FLOAT NOT NULL DEFAULT 0.0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE storicostorni ADD COLUMN isMenuComp INTEGER NOT NULL DEFAULT 0";
                db.execSQL(cmd);
                cmd = "ALTER TABLE storicostorni ADD COLUMN menuSections VARCHAR";
                db.execSQL(cmd);
                // The Des_ display names are inserted after the storicostorni columns, so a
                // failure in those columns leaves the names missing.
                cmd = "INSERT INTO preferences VALUES ('Des_CustomPay', 'Vendor pay')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('Des_Satispay', 'Satispay')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('Des_Bonifico', 'Bonifico')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('Des_Fidelity', 'Fidelity')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('Des_ScontoAPagare', 'Sconto a pagare')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 186) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('SizePageMenuComp', '1')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 187) {
            try {
                String cmd = "INSERT INTO preferences VALUES ('InvoiceSender', '0')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('customTicketArt', '1')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 188) {
            try {
                String cmd = "ALTER TABLE clienti ADD COLUMN NumeroCivico VARCHAR(100)";
                db.execSQL(cmd);
                cmd = "ALTER TABLE mobiledev ADD COLUMN kuo_vc INTEGER NOT NULL DEFAULT -1";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('customPaxPosConnectorEnable', 'FALSE')";
                db.execSQL(cmd);
                cmd = "INSERT INTO preferences VALUES ('customPaxDoppiaCopia', 'FALSE')";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }

        if (dbver == 189) {
            try {
                String cmd = "INSERT INTO preferences VALUES (\"Enable_Scambio_Importo_Pax\", \"FALSE\")";
                db.execSQL(cmd);
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
            }

            dbver++;
        }


        // Runs on every call, including when the stored version was already current and no step
        // ran.
        finalizeUpgrade();
        // Fattura_DGFE is written as TRUE on every call, whatever value it held before.
        updatePreferences("Fattura_DGFE", "TRUE");
        // The version is saved only here, after all steps. If the process stops earlier, the next
        // start replays every step from the old version. A replayed ADD COLUMN or CREATE TABLE
        // then throws, and the statements after it in that step are skipped.
        updatePreferences("dbver", String.valueOf(dbver));

        // Runs last, after the new version is saved. It receives true only when this call passed
        // through step 49, so a database already past 49 always passes false.
        insertDefaultPreferences(con, insertPrefDefault);
    }

    /**
     * Holds three strings in public fields that can be reassigned. As a non-static inner class,
     * each instance needs an enclosing DbManager and keeps a reference to it.
     */
    public final class StringTriple {
        public String first;
        public String second;
        public String third;

        public StringTriple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

}
