package com.custom.posa.Database;

import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

/**
 * Builds Scontrino objects from the open rows in contiaperti, joined with articoli, using the db
 * wrapper below.
 */
public class DbManager {
    public DbWrapper db;

    /**
     * Carica tutte le righe (aperti) delle comande di delivera il cui intervallo
     * rientra tra le date indicate
     *
     * @param da      data-ora inizio
     * @param a       data-ora fine
     * @param nonMenu se true esclude le righe con Noteblob valorizzato
     * @return lo scotnrino contenente tutte le righe inserite fino a quel momento (per poi fare totale)
     */

    public Scontrino CaricaResocontoDelivera(Calendar da, Calendar a, boolean nonMenu) {
        // The cursor reads by column index, so the order of this select list must match the getX
        // indexes below.
        String query = "select  Data, Cliente, ClienteTMP, ID_ContiAperti, contiaperti.Descrizione, contiaperti.ID_Articoli," +
                "contiaperti.prezzoNettoStorico, contiaperti.TipoRiga,  NRUscita, contiaperti.Note, Sconto, contiaperti.Prezzo, Quantita, " +
                "contiaperti.Stampato, contiaperti.Operatore, Tavolo, contiaperti.Noteblob   from contiaperti  " +
                "left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli  " +
                "where Tavolo IN  ( SELECT ID_TAVOLI FROM Tavoli WHERE IsDelivera = 'TRUE' and Deleted='FALSE'  " +
                "AND strftime('%Y-%m-%d %H:%M', DeliveraFrom) >= strftime('%Y-%m-%d %H:%M',@da)  " +
                "AND strftime('%Y-%m-%d %H:%M', DeliveraTo) <= strftime('%Y-%m-%d %H:%M',@a))";
        query += (nonMenu) ? " AND contiaperti.Noteblob is NULL " : "";
        query += " order by ID_ContiAperti";


        Cursor cursor = db.rawQuery(query, getStatRangeDateTimeParams(da, a));
        Scontrino scontrino = new Scontrino();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            RigaScontrino riga = new RigaScontrino();

            //setto i dati dello scontrino
            if (!scontrino.isInizializzato()) {
                scontrino.setDataApertura(((Converti.dbDateToDate(cursor.getString(0)))));
                //HERE vedere se si può accorpare nella funzione di getCliente solo per i campi che servono...
                int idCliente = cursor.getInt(1);
                String ClienteTMP = cursor.getString(2);
                if (idCliente > 0) {
                    Cliente cliente = getCliente(idCliente);
                    scontrino.setCliente(cliente);
                } else if (ClienteTMP != null && !ClienteTMP.trim().equals("")) {

                    Cliente newCliente = new Cliente();
                    newCliente.RagioneSociale = ClienteTMP;
                    scontrino.setCliente(newCliente);
                }
                scontrino.setInizializzato(true);
            }

            //carico i dati della riga
            riga.setID_ContiAperti(cursor.getInt(3));
            riga.Descrizione = cursor.getString(4);
            riga.IdArticolo = cursor.getInt(5);
            double prezzoNettoStorico = cursor.getDouble(6);
            // TipoRiga is an ordinal into TipoScontoRiga. A value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            riga.TipoSconto = RigaScontrino.TipoScontoRiga.values()[cursor.getInt(7)];
            riga.IdSeparatore = cursor.getInt(8);
            riga.Note = cursor.getString(9);

            riga.Sconto = cursor.getDouble(10);
            riga.setPrezzo(cursor.getDouble(11));
            riga.Qta = cursor.getDouble(12);
            riga.Stampato = Converti.stringToBool(cursor.getString(13));
            riga.setIdOperatore(cursor.getInt(14));

            if (riga.IdArticolo > 0) {
                if (!riga.IsArticoloMonopoli()) {
                    riga.articoli_data = getArticolo(riga.IdArticolo);
                    // The historical net price stored on the row overrides the one loaded with the
                    // article.
                    riga.articoli_data.prezzoNettoStorico = prezzoNettoStorico;
                    Reparti reparti = riga.articoli_data.reparto_data;
                    if (reparti != null) {
                        com.custom.posa.dao.Iva = reparti.Aliquota;
                        riga.IvaEsenzione = reparti.CodiceEsenzione;
                        riga.IVAIdECR = reparti.NumeroAssegnato;
                    }
                }
            }
            // A row with a Noteblob keeps its quantity in QtaHistory and adds zero to the total.
            // Any read error leaves Qta unchanged. When nonMenu is true, the query has already
            // removed these rows.
            try {
                String notaBlob = cursor.getString(16);
                if (notaBlob != null && !notaBlob.equals("")) {
                    riga.QtaHistory = riga.Qta;
                    riga.Qta = 0D;
                }
            } catch (Exception ex) {

            }
            // Only rows with loaded article data that is not a delivery add-price article go into
            // the receipt. Rows with no article data are also left out.
            if (riga.articoli_data != null && !riga.articoli_data.isDeliveraAddPrice()) {
                //  se la riga è un articolo prezzodelivera la salto
                scontrino.Righe.add(riga);
            }

            // The table is set once, from the first row read, even when the date window covers
            // several delivery tables.
            if (scontrino.getTavolo() == null) {
                scontrino.setTavolo(new Tavolo());
                scontrino.getTavolo().ID_Tavoli = cursor.getInt(15);
            }
        }

        //chiudo il cursore
        if (!cursor.isClosed()) cursor.close();
        // With no matching rows, the receipt returned has no rows, no table and no header data.
        return scontrino;
    }

    /**
     * Carica le righe (aperti) del tavolo selezionato
     *
     * @return lo scotnrino contenente tutte le righe inserite fino a quel momento (per poi fare totale)
     */
    public Scontrino CaricaScontrinoAperto(int numTav) {
        // Column indexes 0 to 20 below follow this select list, so any column added or moved
        // shifts every later read.
        String query = "select  Data, Cliente, ClienteTMP, ID_ContiAperti, contiaperti.Descrizione, contiaperti.ID_Articoli,contiaperti.prezzoNettoStorico, contiaperti.TipoRiga,  NRUscita, contiaperti.Note, Sconto, contiaperti.Prezzo, Quantita, contiaperti.Stampato, contiaperti.Operatore, contiaperti.Omaggio, contiaperti.TipoMisura, contiaperti.ValoreMisura, contiaperti.PrezzoOriginale, contiaperti.isMenuComp, contiaperti.menuSections  from contiaperti  left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli  where Tavolo = @numTav order by ID_ContiAperti";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(numTav)});

        Scontrino scontrino = new Scontrino();
        // The table is loaded before reading rows, so a table with no open rows still returns a
        // receipt with its table set and no rows.
        scontrino.setTavolo(getTavolo(numTav));
        int righeValide = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            RigaScontrino riga = new RigaScontrino();
            //setto i dati dello scontrino
            if (!scontrino.isInizializzato()) {
                scontrino.setDataApertura(((Converti.dbDateToDate(cursor.getString(0)))));
                //HERE vedere se si può accorpare nella funzione di getCliente solo per i campi che servono...
                int idCliente = cursor.getInt(1);
                String ClienteTMP = cursor.getString(2);
                if (idCliente > 0) {
                    Cliente cliente = getCliente(idCliente);
                    scontrino.setCliente(cliente);
                } else if (ClienteTMP != null && !ClienteTMP.trim().equals("")) {

                    Cliente newCliente = new Cliente();
                    newCliente.RagioneSociale = ClienteTMP;
                    scontrino.setCliente(newCliente);
                }
                scontrino.setInizializzato(true);
            }

            //carico i dati della riga
            riga.setID_ContiAperti(cursor.getInt(3));
            riga.Descrizione = cursor.getString(4);
            riga.IdArticolo = cursor.getInt(5);
            double prezzoNettoStorico = cursor.getDouble(6);
            riga.TipoSconto = RigaScontrino.TipoScontoRiga.values()[cursor.getInt(7)];
            riga.IdSeparatore = cursor.getInt(8);
            riga.Note = cursor.getString(9);

            riga.Sconto = cursor.getDouble(10);
            riga.setPrezzo(cursor.getDouble(11));
            // Here QtaHistory starts equal to the quantity read.
            riga.QtaHistory = riga.Qta = cursor.getDouble(12);
            riga.Stampato = Converti.stringToBool(cursor.getString(13));
            riga.setIdOperatore(cursor.getInt(14));
            riga.setOmaggio(cursor.getDouble(15));
            int TipoMisura = cursor.getInt(16);
            long valoreMisura = cursor.getLong(17);
            double PrezzoOriginale = cursor.getDouble(18);
            boolean isMenuComp = false;
            // isMenuComp is stored as an integer, and only 1 means true.
            if (cursor.getInt(19) == 1) {
                isMenuComp = true;
            }
            String menuSectionsString = cursor.getString(20);


            if (riga.IdArticolo > 0) {
                if (!riga.IsArticoloMonopoli()) {
                    // The article lookup can come back null here, so the measure, price and menu
                    // data are applied only when it exists.
                    riga.articoli_data = getArticolo(riga.IdArticolo, "", false, isMenuComp);
                    if (riga.articoli_data!=null){
                        riga.articoli_data.setTipoMisura(TipoMisura);
                        riga.articoli_data.setValoreMisura(valoreMisura);
                        riga.articoli_data.setPrezzoOriginale(PrezzoOriginale);
                        riga.articoli_data.prezzoNettoStorico = prezzoNettoStorico;

                        riga.articoli_data.setMenuComp(isMenuComp);
                        if (riga.articoli_data.isMenuComp()) {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic list type that Gson needs to build a
                            // list of MenuSection.
                            TypeToken<ArrayList<MenuSection>> pippo = new TypeToken<ArrayList<MenuSection>>() {};
                            riga.articoli_data.setMenuSections(gson.fromJson(menuSectionsString, pippo.getType()));
                        }

                        Reparti reparti = riga.articoli_data.reparto_data;
                        if (reparti != null) {
                            com.custom.posa.dao.Iva = reparti.Aliquota;
                            riga.IvaEsenzione = reparti.CodiceEsenzione;
                            riga.IVAIdECR = reparti.NumeroAssegnato;
                        }
                    }
                }
            }

            // A zero price marks a modifier row. Walk back over the rows already added and count
            // only non-modifier rows. A Bis is honoured within 2 such rows and a Tris within 3.
            // For example, with rows [Tris, A, B] before this modifier, the Tris is the third
            // non-modifier row, so this row is flagged.
            if (riga.getPrezzo() == 0) {//è un mods
                //è un mods, cerco se è un bis o tris
                int mods = 0;//numero di righe non mods trovate risalendo lo scontrino
                for (int i = scontrino.Righe.size() - 1; i >= 0; i--) {
                    RigaScontrino rigaTemp = scontrino.Righe.get(i);
                    if (!rigaTemp.isMods()) {
                        mods++;
                        if (rigaTemp.articoli_data != null) {
                            if (rigaTemp.articoli_data.Bis || rigaTemp.articoli_data.Tris) {
                                // At the third non-modifier row only a Tris counts, so a Bis found
                                // here leaves the flag unset.
                                if (mods == 3 && rigaTemp.articoli_data.Bis) break;
                                if (riga.articoli_data != null) riga.articoli_data.setInBisOrTris(true);
                                break;
                            }
                        }
                        if (mods == 3) break;
                    }
                }
            } else {
                if (riga.articoli_data != null) {
                    // The range covers every earlier row, because this row has not been added yet.
                    if (scontrino.isInBisOrTrisMods(0, scontrino.Righe.size() - 1)) {
                        riga.articoli_data.setInBisOrTris(true);
                    }
                }
            }
            // Positions count only real articles, starting at 0 with no gaps. Variants and cooking
            // rows get -1.
            if (!riga.IsVarianteOCottura())
                riga.position = righeValide++;
            else riga.position = -1;
            scontrino.Righe.add(riga);
        }

        //chiudo il cursore
        if (!cursor.isClosed()) cursor.close();
        return scontrino;
    }

    /**
     * Loads only the rows of a table that belong to the given level (course). Levels are built
     * from separator rows and from menu sections.
     */
    public Scontrino CaricaScontrinoApertoByLivello(int numTav, int livello) {
        String query = "select Data,Cliente,ClienteTMP, contiaperti.Descrizione, contiaperti.ID_Articoli , contiaperti.prezzoNettoStorico,contiaperti.TipoRiga,  NRUscita, contiaperti.Note, Sconto, contiaperti.Prezzo, Quantita, contiaperti.Stampato, contiaperti.Operatore, contiaperti.TipoMisura, contiaperti.ValoreMisura, contiaperti.PrezzoOriginale, contiaperti.isMenuComp, contiaperti.menuSections  from contiaperti  left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli  where Tavolo = @numTav  order by ID_ContiAperti";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(numTav)});
        Scontrino scontrino = new Scontrino();
        scontrino.setTavolo(getTavolo(numTav));
        // Starting at 1, the first level begins before any separator row.
        int righeValide = 1;
        List<String> mods = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            RigaScontrino riga = new RigaScontrino();
            //setto i dati dello scontrino
            if (!scontrino.isInizializzato()) {
                scontrino.setDataApertura(((Converti.dbDateToDate(cursor.getString(0)))));
                //HERE vedere se si può accorpare nella funzione di getCliente solo per i campi che servono...
                int idCliente = cursor.getInt(1);
                String ClienteTMP = cursor.getString(2);
                if (idCliente > 0) {
                    Cliente cliente = getCliente(idCliente);
                    scontrino.setCliente(cliente);
                } else if (ClienteTMP != null && !ClienteTMP.trim().equals("")) {

                    Cliente newCliente = new Cliente();
                    newCliente.RagioneSociale = ClienteTMP;
                    scontrino.setCliente(newCliente);
                }
                scontrino.setInizializzato(true);
            }

            //carico i dati della riga
            riga.Descrizione = cursor.getString(3);
            riga.IdArticolo = cursor.getInt(4);
            double prezzoNettoStorico = cursor.getDouble(5);
            riga.TipoSconto = RigaScontrino.TipoScontoRiga.values()[cursor.getInt(6)];
            riga.IdSeparatore = cursor.getInt(7);
            riga.Note = cursor.getString(8);
            riga.Sconto = cursor.getDouble(9);
            riga.setPrezzo(cursor.getDouble(10));
            riga.Qta = cursor.getDouble(11);
            riga.Stampato = Converti.stringToBool(cursor.getString(12));
            riga.setIdOperatore(cursor.getInt(13));
            int TipoMisura = cursor.getInt(14);
            long valoreMisura = cursor.getLong(15);
            double PrezzoOriginale = cursor.getDouble(16);
            boolean isMenuComp = false;
            if (cursor.getInt(17) == 1) {
                isMenuComp = true;
            }
            String menuSectionsString = cursor.getString(18);

            int positionToAdd;

            // The level is derived from separators: a separator row with IdSeparatore 2 opens
            // level 3, and every later plain row inherits that level through righeValide until the
            // next separator. Rows before any separator are level 1.
            if (riga.IdSeparatore != 0)
                positionToAdd = riga.IdSeparatore + 1;
            else
                positionToAdd = righeValide;

            boolean treEli = false;
            if (isMenuComp) {
                if (menuSectionsString != null && !menuSectionsString.equals("")) {
                    // If the JSON is invalid, the row is judged by positionToAdd alone.
                    try {
                        JSONArray array = new JSONArray(menuSectionsString);
                        // ogni sezione del menu occupa il livello successivo
                        int livelloSezione = positionToAdd;
                        for (int finded = 0; finded < array.length(); finded++) {
                            try {
                                final Gson gson = new Gson();
                                final MenuSection m = gson.fromJson(array.getString(finded), MenuSection.class);


                                if (livelloSezione == livello) {
                                    riga.IdArticolo = m.getListArts().get(0).ID_Articoli;
                                    riga.Descrizione = m.getListArts().get(0).Descrizione;
                                    riga.Qta = riga.Qta;
                                    treEli = true;
                                    break;
                                } else
                                    livelloSezione++;
                            } catch (Exception ex) {
                                // A section that fails to parse stops the scan, and later sections
                                // are not tried.
                                break;
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
            // A row is kept if its own level is the requested one, or if one of its menu sections
            // fell on that level.
            if (positionToAdd == livello || treEli) {
                if (riga.IdArticolo > 0) {
                    riga.articoli_data = getArticolo(riga.IdArticolo);
                    // When no article matches the id, it is treated as a menu, and its sections
                    // are loaded as well.
                    if (riga.articoli_data == null) {
                        riga.articoli_data = getMenu(riga.IdArticolo);
                        riga.articoli_data.setMenuSections(getMenuSections(riga.IdArticolo));
                    }
                    riga.articoli_data.setTipoMisura(TipoMisura);
                    riga.articoli_data.setValoreMisura(valoreMisura);
                    riga.articoli_data.setPrezzoOriginale(PrezzoOriginale);
                    riga.articoli_data.prezzoNettoStorico = prezzoNettoStorico;

                    riga.articoli_data.setMenuComp(isMenuComp);
                    if (riga.articoli_data.isMenuComp()) {
                        Gson gson = new Gson();
                        TypeToken<ArrayList<MenuSection>> pippo = new TypeToken<ArrayList<MenuSection>>() {};
                        riga.articoli_data.setMenuSections(gson.fromJson(menuSectionsString, pippo.getType()));
                    }

                    Reparti reparti = riga.articoli_data.reparto_data;
                    if (reparti != null) {
                        com.custom.posa.dao.Iva = reparti.Aliquota;
                        riga.IvaEsenzione = reparti.CodiceEsenzione;
                        riga.IVAIdECR = reparti.NumeroAssegnato;
                    }
                }


                scontrino.Righe.add(riga);
                if (riga.articoli_data != null) {
                    if (!riga.articoli_data.Bis && !riga.articoli_data.Tris) {
                        // The upper bound is size - 2 because this row was already added above, so
                        // the check sees only the earlier rows.
                        if (scontrino.isInBisOrTrisMods(0, scontrino.Righe.size() - 2)) {
                            riga.articoli_data.setInBisOrTris(true);
                        }
                    }
                }

            }
            // Carry this row's level forward, whether or not it was kept, so that following plain
            // rows stay on the same level.
            righeValide = positionToAdd;

        }

        //chiudo il cursore
        if (!cursor.isClosed()) cursor.close();
        return scontrino;
    }


    /**
     * Loads the rows of a table from the given ID_ContiAperti onward, in ID order, and flags
     * articles that fall under a Bis or Tris.
     */
    public Scontrino CaricaScontrinoApertoFromID_ContiAperti(int ID_ContiAperti, int numTav) {
        String query = "select Data,Cliente,ClienteTMP, contiaperti.Descrizione, contiaperti.ID_Articoli, NRUscita, contiaperti.prezzoNettoStorico,contiaperti.TipoRiga,  " +
                "contiaperti.Note, Sconto, contiaperti.Prezzo, Quantita, contiaperti.Stampato, contiaperti.Operatore, contiaperti.PrezzoScontato,  " +
                "contiaperti.TipoMisura, contiaperti.ValoreMisura, contiaperti.PrezzoOriginale, contiaperti.isMenuComp, contiaperti.menuSections  from contiaperti  left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli  where ID_ContiAperti >= " + ID_ContiAperti + " and Tavolo = " + numTav + "  order by ID_ContiAperti";
        Cursor cursor = db.rawQuery(query, null);
        Scontrino scontrino = new Scontrino();
        scontrino.setTavolo(getTavolo(numTav));
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            RigaScontrino riga = new RigaScontrino();
            //setto i dati dello scontrino
            if (!scontrino.isInizializzato()) {
                scontrino.setDataApertura(((Converti.dbDateToDate(cursor.getString(0)))));
                //HERE vedere se si può accorpare nella funzione di getCliente solo per i campi che servono...
                int idCliente = cursor.getInt(1);
                String ClienteTMP = cursor.getString(2);
                if (idCliente > 0) {
                    Cliente cliente = getCliente(idCliente);
                    scontrino.setCliente(cliente);
                } else if (ClienteTMP != null && !ClienteTMP.trim().equals("")) {

                    Cliente newCliente = new Cliente();
                    newCliente.RagioneSociale = ClienteTMP;
                    scontrino.setCliente(newCliente);
                }
                scontrino.setInizializzato(true);
            }

            //carico i dati della riga
            riga.Descrizione = cursor.getString(3);
            riga.IdArticolo = cursor.getInt(4);
            riga.IdSeparatore = cursor.getInt(5);
            double prezzoNettoStorico = cursor.getDouble(6);
            riga.TipoSconto = RigaScontrino.TipoScontoRiga.values()[cursor.getInt(7)];
            riga.Note = cursor.getString(8);
            riga.Sconto = cursor.getDouble(9);
            riga.setPrezzo(cursor.getDouble(10));
            riga.Qta = cursor.getDouble(11);
            riga.Stampato = Converti.stringToBool(cursor.getString(12));
            riga.setIdOperatore(cursor.getInt(13));
            riga.setPrezzoScontato(cursor.getDouble(14));
            int TipoMisura = cursor.getInt(15);
            long valoreMisura = cursor.getLong(16);
            double PrezzoOriginale = cursor.getDouble(17);
            boolean isMenuComp = false;
            if (cursor.getInt(18) == 1) {
                isMenuComp = true;
            }
            String menuSectionsString = cursor.getString(19);

            // Separator rows (IdSeparatore not zero) load no article, so the article blocks below
            // skip them. NRUscita is read into IdSeparatore.
            if (riga.IdSeparatore == 0)
                riga.articoli_data = getArticolo(riga.IdArticolo, "", true, isMenuComp);
            if (riga.articoli_data != null) {
                riga.articoli_data.setTipoMisura(TipoMisura);
                riga.articoli_data.setValoreMisura(valoreMisura);
                riga.articoli_data.setPrezzoOriginale(PrezzoOriginale);
                riga.articoli_data.setMenuComp(isMenuComp);
                if (riga.articoli_data.isMenuComp()) {
                    Gson gson = new Gson();
                    TypeToken<ArrayList<MenuSection>> pippo = new TypeToken<ArrayList<MenuSection>>() {};
                    riga.articoli_data.setMenuSections(gson.fromJson(menuSectionsString, pippo.getType()));
                }
            }
            if (riga.articoli_data != null) {
                //cerco se è un mods di un bis o tris
                if (scontrino.isInBisOrTrisMods(0, scontrino.Righe.size() - 1)) {
                    riga.articoli_data.setInBisOrTris(true);
                }
            }

            scontrino.Righe.add(riga);
        }

        //chiudo il cursore
        if (!cursor.isClosed()) cursor.close();
        return scontrino;
    }

    /**
     * Returns one receipt per parking table that has open rows. The list is empty when there are
     * none.
     */
    public ArrayList<Scontrino> CaricaScontrinoApertoParking() {
        ArrayList<Scontrino> scontrini = new ArrayList<Scontrino>();

        // Parking receipts use negative table numbers, and each distinct one produces its own
        // Scontrino.
        String query = "select DISTINCT Tavolo  from contiaperti  where Tavolo < 0 order by ID_ContiAperti";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            scontrini.add(CaricaScontrinoApertoParking(new Scontrino(), cursor.getInt(0)));
        }

        //chiudo il cursore
        if (!cursor.isClosed()) cursor.close();


        return scontrini;

    }
}
