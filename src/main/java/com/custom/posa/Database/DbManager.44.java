package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.remotespool.RemoteSpoolData;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbManager {

    public DbWrapper db;

    /**
     * calcola le righe rimosse da uno scontrino rispetto all'ultimo salvato a DB
     *
     * @param scontrino        lo scontrino da cercare
     * @param idOperatore      id dell'operatore salvato con le differenze; se minore di 0 le differenze non vengono salvate
     * @param skipSaveOperator è usato per far vedere cosa viene rimosso senza però salvare i dati in DB
     * @param scontrinoAperto  scontrino aperto, nel caso in cui null viene caricato lo scontrino aperto del tavolo
     * @return lista di righe rimosse ottenuta confrontando i dati attuali dello scontrino con quelli scritti a DB
     */
    public List<RigaScontrino> CalcolaRimossiScontrinoPerTavolo(Scontrino scontrino, int idOperatore, boolean skipSaveOperator, Scontrino scontrinoAperto) {
        // When no open receipt is passed, it is loaded by table, so the receipt must have a
        // non-null table here.
        if (scontrinoAperto == null) {
            scontrinoAperto = CaricaScontrinoAperto(scontrino.getTavolo().getID_Tavoli());
        }
        List<RigaScontrino> righeRimoxXModifica = new ArrayList<>();
        // per ogni articolo nuovo
        for (RigaScontrino riga : scontrino.Righe) {
            // Separators, Monopoli items and rows without article data are never compared. Only
            // rows already saved, matched by ID_ContiAperti, can produce a difference.
            if (riga.IsSeparatore() == false && riga.IsArticoloMonopoli() == false && riga.articoli_data != null) {
                // cerco l'identificativo di contoaperto
                RigaScontrino esistente = scontrinoAperto.GetRigaEsistente(riga.getID_ContiAperti());
                if (esistente != null) {
                    RigaScontrino mod = new RigaScontrino();
                    mod.Descrizione = riga.Descrizione;
                    mod.IdArticolo = riga.IdArticolo;
                    mod.Note = riga.Note;
                    try {
                        mod.articoli_data = (Articoli) riga.articoli_data.clone();
                    } catch (Exception exc) {
                    }
                    // A negative delta means the quantity was lowered. For example, saved 3 and
                    // now 1 gives -2, which is kept as a removal; increases and unchanged rows are
                    // dropped.
                    mod.Qta = riga.Qta - esistente.Qta;
                    com.custom.posa.dao.Iva = com.custom.posa.dao.Iva;
                    mod.IvaEsenzione = riga.IvaEsenzione;
                    mod.IVAIdECR = riga.IVAIdECR;
                    mod.setIdOperatore(riga.getIdOperatore());
                    mod.setPrezzo(riga.getPrezzo());
                    mod.setPrezzoScontato(riga.getPrezzo());
                    mod.setID_ContiAperti(riga.getID_ContiAperti());
                    mod.Stampato = riga.Stampato;
                    if (mod.Qta < 0) {
                        righeRimoxXModifica.add(mod);
                    }
                }
            }
        }
        // righe presenti a DB ma non più nello scontrino: rimosse del tutto
        for (RigaScontrino riga : scontrinoAperto.Righe) {
            if (riga.IsArticoloMonopoli() == false) {
                if (scontrino.GetRigaEsistente(riga.getID_ContiAperti()) == null) {
                    // This negates the quantity in place on the open receipt's own row, so a
                    // caller-supplied receipt is changed. Saved 2 becomes -2, the same sign as
                    // partial removals.
                    riga.Qta *= -1;
                    righeRimoxXModifica.add(riga);
                }
            }
        }
        // Differences are saved only when idOperatore is 0 or more and skipSaveOperator is false;
        // otherwise the list is only returned.
        if (idOperatore > -1) {
            if (skipSaveOperator == false) {
                SalvaDifferenze(scontrino, righeRimoxXModifica, idOperatore);
            }
        }
        return righeRimoxXModifica;

    }

    /**
     * Returns true only if every insert and the spool write succeed. An empty list still commits
     * and spools a document with no rows.
     */
    public boolean SalvaDifferenze(Scontrino scontr, List<RigaScontrino> modifiche, int idOperatore) {
        boolean ret = false;
        DocumentRemoteServer.DbRows_StoricoConti dbr = new DocumentRemoteServer.DbRows_StoricoConti();
        db.beginTransaction();
        try {
            for (RigaScontrino mod : modifiche) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("Tavolo", (scontr.getTavolo() == null ? null : scontr.getTavolo().ID_Tavoli));
                insertValues.put("Data", Converti.dateToString(new Date(System.currentTimeMillis())));
                insertValues.put("Descrizione", mod.Descrizione);
                insertValues.put("IdArticolo", mod.IdArticolo);
                insertValues.put("Sconto", mod.Sconto);
                insertValues.put("TipoRiga", mod.TipoSconto.ordinal());
                insertValues.put("Prezzo", mod.getPrezzo());
                // Removal quantities arrive negative and are stored as positive, so -2 is stored
                // as 2.
                insertValues.put("Quantita", Math.abs(mod.Qta));
                insertValues.put("ClienteId", (scontr.getCliente() == null ? null : scontr.getCliente().ID_Clienti));
                insertValues.put("ClienteDescr", (scontr.getCliente() == null ? null : scontr.getCliente().RagioneSociale));
                insertValues.put("Operatore", idOperatore);
                if (mod.articoli_data != null) {
                    insertValues.put("PrezzoNettoStorico", mod.articoli_data.prezzoNettoStorico);
                    insertValues.put("TipoMisura", mod.articoli_data.getTipoMisura());
                    insertValues.put("ValoreMisura", mod.articoli_data.getValoreMisura());
                    insertValues.put("PrezzoOriginale", mod.articoli_data.getPrezzoOriginale());
                    insertValues.put("isMenuComp", mod.articoli_data.isMenuComp() ? "1" : "0");
                    insertValues.put("menuSections", new Gson().toJson(mod.articoli_data.getMenuSections()));
                }
                // Only printed rows are written to storicostorni, but every row goes into the
                // remote document.
                if (mod.Stampato) db.insert("storicostorni", null, insertValues);
                dbr.dettaglistoricoconti_rows.add(insertValues);
            }
            db.setTransactionSuccessful();
            // If the spool write throws, the method returns false even though the transaction was
            // already marked successful.
            writeRemoteSpool(DocumentRemoteServer.createDocumentVoidForRemoteServer(dbr, RemoteSpoolData.ServerOperationType.SEND_DOCUMENT_VOID));
            ret = true;
        } catch (Exception exc) {
            db.rollback();
        } finally {
            db.endTransaction();
        }
        return ret;
    }
}
