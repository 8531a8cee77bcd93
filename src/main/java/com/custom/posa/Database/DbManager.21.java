package com.custom.posa.Database;

import android.content.ContentValues;
import android.database.Cursor;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.Providers;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.text.SimpleDateFormat;

public class DbManager {
   public DbWrapper db;

   /**
    * Saves a category row, inserting or updating it as described at the id check below.
    */
   public void archiviUpdateInsertCategoria(Categorie categoria) {
      // Clears ID_Madre on every category that shares this parent before the save below writes it
      // back on this row, so at most one category keeps a given ID_Madre. For example, saving a
      // category with ID_Madre 5 resets all rows with 5 to 0, and then this row stores 5 again.
      if (categoria.ID_Madre > 0)
         db.execSQL("update categorie set ID_Madre = 0 where ID_Madre = " + categoria.ID_Madre);

      ContentValues valore = new ContentValues();
      valore.put("Descrizione", categoria.Descrizione);
      valore.put("Immagine", categoria.Immagine);
      valore.put("ID_Madre", categoria.ID_Madre);
      valore.put("ModuloComandaPrincipale", categoria.ModuloComandaPrincipale);
      valore.put("NrCopieComandaPrincipale", categoria.NrCopieComandaPrincipale);
      valore.put("ID_Varianti", categoria.ID_Varianti);
      valore.put("StampaVociSoloSuStampanteRelativa", Converti.booleToString(categoria.StampaVociSoloSuStampanteRelativa));
      valore.put("CategoriaChiusuraConto", Converti.booleToString(categoria.CategoriaChiusuraConto));
      valore.put("CategoriaVarianti", Converti.booleToString(categoria.CategoriaVarianti));
      valore.put("CategoriaIngrediente", Converti.booleToString(categoria.CategoriaIngrediente));
      valore.put("Deleted", Converti.booleToString(categoria.Deleted));

      //  -------  insert or update riga ---------
      if (categoria.ID_Categorie > 0) {
         String where = "ID_Categorie=" + categoria.ID_Categorie;
         db.update("categorie", valore, where, null);
      } else {
         long id;
         id = db.insert("categorie", null, valore);
         categoria.ID_Categorie = (int) id;
      }
   }

   /**
    * Saves a client row. After an insert, ID_Clienti holds the new row id.
    */
   public void archiviUpdateInsertClienti(Cliente cliente) {
      ContentValues valore = new ContentValues();
      valore.put("RagioneSociale", cliente.RagioneSociale);
      valore.put("CodiceFiscale", cliente.CodiceFiscale);
      valore.put("PartitaIVA", cliente.PartitaIVA);
      valore.put("Indirizzo", cliente.Indirizzo);
      valore.put("Comune", cliente.Comune);
      valore.put("Provincia", cliente.Provincia);
      valore.put("CAP", cliente.CAP);
      valore.put("TelFisso", cliente.TelFisso);
      valore.put("Fax", cliente.Fax);
      valore.put("Email", cliente.Email);
      valore.put("Cellulare", cliente.Cellulare);
      valore.put("Sconto", cliente.Sconto);
      valore.put("ListinoPrezzi", cliente.ListinoPrezzi);
      valore.put("CorrispettivoNonPagato", Converti.booleToString(cliente.CorrispettivoNonPagato));
      valore.put("Deleted", Converti.booleToString(cliente.Deleted));
      valore.put("TrasmissioneFormatoPA", Converti.booleToString(cliente.TrasmissioneFormatoPA));
      valore.put("TrasmissioneCodiceDesrinatario", cliente.TrasmissioneCodiceDesrinatario);
      valore.put("Pec", cliente.Pec);
      valore.put("NumeroCivico", cliente.NumCivico);
      // This flag is stored as "1" or "0", not through Converti.booleToString, so queries on this
      // column must compare with those values.
      valore.put("SplitPaymentFlag", cliente.isSplitPayment() ? "1" : "0");
      valore.put("IDIva", cliente.IDIva);
      valore.put("IDSubIva", cliente.IDSubIva);

      //  -------  insert or update riga ---------
      if (cliente.ID_Clienti > 0) {
         String where = "ID_Clienti=" + cliente.ID_Clienti;
         db.update("clienti", valore, where, null);
      } else {
         long new_id;
         new_id = db.insert("clienti", null, valore);
         cliente.ID_Clienti = (int) new_id;
      }
   }

   /**
    * Same as the two-argument form with false.
    */
   public void archiviUpdateInsertIva(Iva iva) {
      archiviUpdateInsertIva(iva, false);
   }

   /**
    * Saves an operator with its permission flags, one column per flag.
    */
   public void archiviUpdateInsertOperatori(Operatore operatore) {
      ContentValues valore = new ContentValues();
      valore.put("Nome", operatore.Nome);
      valore.put("Password", operatore.Password);
      valore.put("Comande", Converti.booleToString(operatore.Comande));
      valore.put("Statistiche", Converti.booleToString(operatore.Statistiche));
      valore.put("EstrattoConto", Converti.booleToString(operatore.EstrattoConto));
      valore.put("Archivi", Converti.booleToString(operatore.Archivi));
      valore.put("Prenotazioni", Converti.booleToString(operatore.Prenotazioni));
      valore.put("ChiusuraConto", Converti.booleToString(operatore.ChiusuraConto));
      valore.put("VariazionePrezzi", Converti.booleToString(operatore.VariazionePrezzi));
      valore.put("ChiusuraGiornaliera", Converti.booleToString(operatore.ChiusuraGiornaliera));
      valore.put("EditCassa", Converti.booleToString(operatore.EditCassa));
      valore.put("Utilita", Converti.booleToString(operatore.Utilita));
      valore.put("Storni", Converti.booleToString(operatore.Storni));
      valore.put("SuperUser", Converti.booleToString(operatore.SuperUser));
      valore.put("Acquisti", Converti.booleToString(operatore.Acquisti));
      valore.put("Deleted", Converti.booleToString(operatore.Deleted));
      valore.put("FotoPath", operatore.FotoPath);
      valore.put("Monopoli", Converti.booleToString(operatore.Monopoli));
      valore.put("cKPayment", Converti.booleToString(operatore.cKPayment));
      valore.put("cKCashEmpty", Converti.booleToString(operatore.cKStat));
      valore.put("cKTubeEmpty", Converti.booleToString(operatore.cKTubeEmpty));
      valore.put("cKWithDrawal", Converti.booleToString(operatore.cKWithDrawal));
      valore.put("SvuotaTavoli", Converti.booleToString(operatore.SvuotaTavoli));

      //  -------  insert or update riga ---------
      if (operatore.IdOperatore > 0) {
         String where = "ID_Operatori=" + operatore.IdOperatore;
         db.update("operatori", valore, where, null);
      } else {
         long id;
         id = db.insert("operatori", null, valore);
         operatore.IdOperatore = (int) id;
      }
   }

   public void archiviUpdateInsertPrenotazione(Prenotazioni prenotazioni) {
      ContentValues valore = new ContentValues();
      valore.put("tavolo_pren", prenotazioni.tavolo_pren);
      valore.put("desc_pren", prenotazioni.desc_pren);
      valore.put("data_pren", Converti.dateToString(prenotazioni.data_pren));
      //  -------  insert or update riga ---------
      if (prenotazioni.id_pren > 0) {
         String where = "id_pren=" + prenotazioni.id_pren;
         db.update("prenotazioni", valore, where, null);
      } else {
         long id;
         id = db.insert("prenotazioni", null, valore);
         prenotazioni.id_pren = (int) id;
      }
   }

   /**
    * Saves a provider. Its fields map onto the same address and contact columns used for clients.
    */
   public void archiviUpdateInsertProviders(Providers providers) {
      ContentValues valore = new ContentValues();
      valore.put("RagioneSociale", providers.businessName);
      valore.put("CodiceFiscale", providers.fiscalCode);
      valore.put("PartitaIVA", providers.vatNumber);
      valore.put("Indirizzo", providers.address);
      valore.put("Comune", providers.city);
      valore.put("Provincia", providers.province);
      valore.put("CAP", providers.zipCode);
      valore.put("TelFisso", providers.phone);
      valore.put("Fax", providers.fax);
      valore.put("Email", providers.eMail);
      valore.put("Cellulare", providers.mobilePhone);
      valore.put("AlphaCode", providers.alphaCode);
      valore.put("Deleted", Converti.booleToString(providers.Deleted));
      valore.put("TrasmissioneCodiceDesrinatario", providers.TrasmissioneCodiceDesrinatario);
      valore.put("Pec", providers.pec);

      //  -------  insert or update riga ---------
      if (providers.id_Providers > 0) {
         String where = "ID_Provider=" + providers.id_Providers;
         // A changed alpha code is carried over to articoli rows that still hold the old code.
         // This happens only on the update path, and before the provider row itself is written.
         if (providers.alphaCode != null && !providers.alphaCode.equals(providers.oldAlphaCode)) {
            ContentValues providercode = new ContentValues();
            providercode.put("providerCode", providers.alphaCode);
            String where3 = "providerCode=?";
            db.update("articoli", providercode, where3, new String[]{String.valueOf(providers.oldAlphaCode)});
         }

         db.update("providers", valore, where, null);
      } else {
         long id;
         id = db.insert("providers", null, valore);
         providers.id_Providers = (int) id;
      }
   }

   public void archiviUpdateInsertReparti(Reparti reparti) {
      ContentValues valore = new ContentValues();
      valore.put("Descrizione", reparti.Descrizione);
      valore.put("Aliquota", reparti.Aliquota);
      valore.put("CodiceEsenzione", reparti.CodiceEsenzione);
      valore.put("NumeroAssegnato", reparti.NumeroAssegnato);
      valore.put("StampaTicket", Converti.booleToString(reparti.StampaTicket));
      valore.put("NoStampaScontrino", Converti.booleToString(reparti.NoStampaScontrino));
      valore.put("StampaSeMisto", Converti.booleToString(reparti.StampaSeMisto));
      valore.put("VediDescrizione", Converti.booleToString(reparti.VediDescrizione));
      valore.put("Deleted", Converti.booleToString(reparti.Deleted));
      valore.put("Categoria", reparti.Categoria);
      valore.put("CategoriaVarianti", reparti.CategoriaVarianti);
      valore.put("RepartoParent", reparti.RepartoParent);
      valore.put("in_testa", reparti.getInTesta());
      valore.put("DeliveraCatIcon", reparti.getDeliveraCatIcon());
      Reparti.TipoReparto tipoReparto = reparti.tipoReparto != null ? reparti.tipoReparto : Reparti.TipoReparto.beni;
      // The enum is stored by its ordinal, so reordering the TipoReparto constants would change
      // the meaning of rows already saved. A null tipoReparto is saved as beni.
      valore.put("type", tipoReparto.ordinal());

      //  -------  insert or update riga ---------
      if (reparti.ID_Reparti > 0) {
         String where = "ID_Reparti=" + reparti.ID_Reparti;
         db.update("reparti", valore, where, null);
      } else {
         long id;
         id = db.insert("reparti", null, valore);
         reparti.ID_Reparti = (int) id;
      }
   }

   /**
    * The linked categories are saved before the reparto, so their row ids exist when they are
    * copied into Categoria and CategoriaVarianti.
    */
   public void archiviUpdateInsertRepartiWithLinkedCategoria(Reparti reparti) {
      if (reparti.iohelp_CategoriaVarianti_data != null) {
         archiviUpdateInsertCategoria(reparti.iohelp_CategoriaVarianti_data);
         reparti.CategoriaVarianti = reparti.iohelp_CategoriaVarianti_data.ID_Categorie;
      }

      if (reparti.iohelp_Categoria_data != null) {
         // The variants category is saved first because its id becomes ID_Varianti of the main
         // category. An ingredient category keeps its own ID_Varianti.
         if (!reparti.iohelp_Categoria_data.CategoriaIngrediente && reparti.iohelp_CategoriaVarianti_data != null) {
            reparti.iohelp_Categoria_data.ID_Varianti = reparti.iohelp_CategoriaVarianti_data.ID_Categorie;
         }

         archiviUpdateInsertCategoria(reparti.iohelp_Categoria_data);
         reparti.Categoria = reparti.iohelp_Categoria_data.ID_Categorie;
      }

      ContentValues valore = new ContentValues();
      valore.put("Descrizione", reparti.Descrizione);
      valore.put("Limite", reparti.Limite);
      valore.put("Aliquota", reparti.Aliquota);
      valore.put("CodiceEsenzione", reparti.CodiceEsenzione);
      valore.put("NumeroAssegnato", reparti.NumeroAssegnato);
      valore.put("StampaTicket", Converti.booleToString(reparti.StampaTicket));
      valore.put("NoStampaScontrino", Converti.booleToString(reparti.NoStampaScontrino));
      valore.put("StampaSeMisto", Converti.booleToString(reparti.StampaSeMisto));
      valore.put("VediDescrizione", Converti.booleToString(reparti.VediDescrizione));
      valore.put("Deleted", Converti.booleToString(reparti.Deleted));
      valore.put("Categoria", reparti.Categoria);
      valore.put("CategoriaVarianti", reparti.CategoriaVarianti);
      valore.put("RepartoParent", reparti.RepartoParent);
      valore.put("in_testa", reparti.getInTesta());
      // A null icon is stored as an empty string on this path.
      valore.put("DeliveraCatIcon", reparti.getDeliveraCatIcon() == null ? "" : reparti.getDeliveraCatIcon());

      Reparti.TipoReparto tipoReparto = reparti.tipoReparto != null ? reparti.tipoReparto : Reparti.TipoReparto.beni;
      valore.put("type", tipoReparto.ordinal());
      valore.put("SubIva", reparti.subIva);

      //  -------  insert or update riga ---------
      if (reparti.ID_Reparti > 0) {
         String where = "ID_Reparti=" + reparti.ID_Reparti;
         db.update("reparti", valore, where, null);
      } else {
         long id;
         id = db.insert("reparti", null, valore);
         reparti.ID_Reparti = (int) id;
      }
   }

   public void archiviUpdateInsertSale(Sala sala) {
      // Making this room the default first sets Predefinita to false on every room. The save below
      // then sets it back on this one, so only one room stays the default.
      if (sala.Predefinita == true) {
         db.execSQL("update sale set Predefinita = " + "'" + Converti.booleToString(false) + "' ");
      }

      ContentValues valore = new ContentValues();
      valore.put("Descrizione", sala.Descrizione);
      valore.put("StampantePreConto", Converti.booleToString(sala.StampantePreConto));
      valore.put("Predefinita", Converti.booleToString(sala.Predefinita));
      valore.put("Immagine", sala.Immagine);
      valore.put("ImmaginePort", sala.ImmaginePort);
      valore.put("IconaTavoli", sala.IconaTavoli);
      valore.put("NascondiSfondoTavoli", Converti.booleToString(sala.NascondiSfondoTavoli));
      valore.put("Deleted", Converti.booleToString(sala.Deleted));

      //  -------  insert or update riga ---------
      if (sala.ID_Sale > 0) {
         String where = "ID_Sale=" + sala.ID_Sale;
         db.update("sale", valore, where, null);
      } else {
         long id;
         id = db.insert("sale", null, valore);
         sala.ID_Sale = (int) id;
      }
      // Each printer entry of the room is saved after the room row. A null or empty list saves
      // nothing.
      if (sala.mPrinters != null) {
         if (sala.mPrinters.size() > 0) {
            for (int i = 0; i < sala.mPrinters.size(); i++) {
               insertUpdateCategDeptPrinter(sala.mPrinters.get(i));
            }
         }
      }
   }

   public void archiviUpdateInsertTavolo(Tavolo tavolo, int sala) {
      ContentValues valore = new ContentValues();
      valore.put("Descrizione", tavolo.Descrizione);
      valore.put("PostiDisponibili", tavolo.PostiDisponibili);
      valore.put("Sala", sala);

      // Delivery columns are written only for delivery tables. An update of any other table leaves
      // those columns as they are.
      if (tavolo.isDelivera()) {
         valore.put("jsonExtraData", tavolo.getJsonExtraData());
         valore.put("isDelivera", Converti.booleToString(true));
         valore.put("jsonExtraData", tavolo.getJsonExtraData());
         // The opening time uses the same "yyyy-MM-dd HH:mm:ss" shape as the default "0001-01-01
         // 00:00:00" stored for new tables.
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         String currentDateAndTime = sdf.format(tavolo.getOraAperturaTavolo());
         valore.put("OraAperturaTavolo", currentDateAndTime);
         valore.put("Importo", tavolo.getImporto());
         valore.put("deliveraFrom", Converti.dateToString(tavolo.getDeliveraFrom()));
         valore.put("deliveraTo", Converti.dateToString(tavolo.getDeliveraFrom()));
         valore.put("deliveraShippingType", tavolo.getDeliveraShippingType());
      }

      valore.put("Deleted", Converti.booleToString(tavolo.Deleted));

      //  -------  insert or update riga ---------
      if (tavolo.ID_Tavoli > 0) {
         String where = "ID_Tavoli=" + tavolo.ID_Tavoli;
         db.update("tavoli", valore, where, null);
      } else {
         // Defaults for size, position, colour, PAX and client are set only on insert. Later edits
         // therefore keep a table's layout and state.
         if (!tavolo.isDelivera()) {
            valore.put("OraAperturaTavolo", "0001-01-01 00:00:00");
            valore.put("Importo", "");
         }
         valore.put("OraSegue", "0001-01-01 00:00:00");
         valore.put("Colore", "#00FFFFFF");

         valore.put("PAX", 0);
         valore.put("Cliente", 0);
         valore.put("ClienteTMP", "");
         valore.put("Larghezza", 100);
         valore.put("Lunghezza", 70);
         valore.put("PosizioneX", 0);
         valore.put("PosizioneY", 0);
         valore.put("PosizioneX_V", 0);
         valore.put("PosizioneY_V", 0);

         long id;
         id = db.insert("tavoli", null, valore);
         tavolo.ID_Tavoli = (int) id;
      }
   }

   /**
    * Saves a table that may hang under another table. ID_parent is written only when the row is
    * inserted, so an update never moves a table to a different parent.
    */
   public void archiviUpdateInsertTavoloChild(Tavolo tavolo, int sala) {
      ContentValues valore = new ContentValues();
      valore.put("Descrizione", tavolo.Descrizione);
      valore.put("PostiDisponibili", tavolo.PostiDisponibili);
      valore.put("Sala", sala);
      valore.put("Deleted", Converti.booleToString(tavolo.Deleted));

      //  -------  insert or update riga ---------
      if (tavolo.ID_Tavoli > 0) {
         String where = "ID_Tavoli=" + tavolo.ID_Tavoli;

         db.update("tavoli", valore, where, null);
      } else {
         valore.put("ID_parent", tavolo.ID_parent);

         valore.put("OraAperturaTavolo", "0001-01-01 00:00:00");
         valore.put("OraSegue", "0001-01-01 00:00:00");
         valore.put("Colore", "#00FFFFFF");

         valore.put("Importo", "");
         valore.put("PAX", 0);
         valore.put("Cliente", 0);
         valore.put("ClienteTMP", "");
         valore.put("Larghezza", 100);
         valore.put("Lunghezza", 70);
         valore.put("PosizioneX", 0);
         valore.put("PosizioneY", 0);
         valore.put("PosizioneX_V", 0);
         valore.put("PosizioneY_V", 0);

         long id;
         id = db.insert("tavoli", null, valore);
         tavolo.ID_Tavoli = (int) id;
      }
      // After the save, ViewOrder is renumbered from 1 across the top-level tables (ID_parent
      // empty or '0'), in their current ViewOrder then ID_Tavoli order.
      Cursor c = null;
      //generiamo i viewOrder per i tavoli figli
      if (sala == -1) {
         c = db.rawQuery("SELECT t.ID_Tavoli, t.ID_parent, t.ViewOrder FROM  tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale  " +
                 "where UPPER(t.Deleted) = 'FALSE' and (ID_parent = '' or ID_parent = '0') order by ViewOrder, ID_Tavoli", null);
      } else {
         String[] selectionargs;
         String selection;
         selection = "SELECT t.ID_Tavoli, t.ID_parent, t.ViewOrder FROM tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale where " +
                 "UPPER(t.Deleted) = 'FALSE' and t.Sala = @Sala and (ID_parent = '' or ID_parent = '0') order by ViewOrder, ID_Tavoli";
         selectionargs = new String[1];
         selectionargs[0] = String.valueOf(sala);
         c = db.rawQuery(selection, selectionargs);
      }

      c.moveToFirst();
      int viewOrder = 1;
      while (!c.isAfterLast()) {
         Tavolo ta = new Tavolo();
         int stampaPreConto = c.getInt(0);
         String id_parent = c.getString(1);
         // An empty ID_parent is read as "0" so parseInt does not throw on it.
         if (id_parent.equals("")) {
            id_parent = "0";
         }
         int id_parent_int = Integer.parseInt(id_parent);
         int viewOrder1 = c.getInt(2);
         //ASSEGNO IL VIEW ORDER

         ContentValues valoreVO = new ContentValues();
         valoreVO.put("ViewOrder", viewOrder);

         db.update("tavoli", valoreVO, "ID_Tavoli=" + stampaPreConto, null);
         //facciamo la ricorsione
         viewOrder = searchTavoliChild(stampaPreConto, sala, viewOrder + 1);
         c.moveToNext();
      }
      if (!c.isClosed())
         c.close();
   }

   /**
    * Returns the number of rows changed on the update path (0 if no row has that id), or the new
    * row id on the insert path.
    */
   public int archiviUpdateInsertTavoloRet(Tavolo tavolo, int sala) {
      ContentValues valore = new ContentValues();
      valore.put("Descrizione", tavolo.Descrizione);
      valore.put("PostiDisponibili", tavolo.PostiDisponibili);
      valore.put("Sala", sala);
      valore.put("Deleted", Converti.booleToString(tavolo.Deleted));

      //  -------  insert or update riga ---------
      int res = 0;
      if (tavolo.ID_Tavoli > 0) {
         String where = "ID_Tavoli=" + tavolo.ID_Tavoli;

         // jsonExtraData is written only when it is present, so an update without it keeps the
         // stored value.
         if (tavolo.isDelivera() && tavolo.getJsonExtraData() != null) {
            valore.put("jsonExtraData", tavolo.getJsonExtraData());
         }

         res = db.update("tavoli", valore, where, null);
      } else {
         valore.put("OraAperturaTavolo", "0001-01-01 00:00:00");
         valore.put("OraSegue", "0001-01-01 00:00:00");
         valore.put("Colore", "#00FFFFFF");

         valore.put("Importo", "");
         valore.put("PAX", 0);
         valore.put("Cliente", 0);
         valore.put("ClienteTMP", "");
         valore.put("Larghezza", 100);
         valore.put("Lunghezza", 70);
         valore.put("PosizioneX", 0);
         valore.put("PosizioneY", 0);
         valore.put("PosizioneX_V", 0);
         valore.put("PosizioneY_V", 0);

         long id;
         id = db.insert("tavoli", null, valore);
         res = tavolo.ID_Tavoli = (int) id;
      }
      return res;
   }

   /**
    * Stores both the client id and a copy of its RagioneSociale on the table, so the shown name is
    * the one at assignment time.
    */
   public void assegnaClienteTavolo(Tavolo tavolo, Cliente cliente) {
      ContentValues valore = new ContentValues();
      valore.put("Cliente", cliente.getID());
      valore.put("ClienteTMP", cliente.RagioneSociale);

      String where = "ID_Tavoli = " + tavolo.getID();
      db.update("tavoli", valore, where, null);
   }

   /**
    * Resets the six printer counters and the general counter to "0". It does nothing unless
    * VoidComandeAzzeramento is set.
    */
   public void azzeraProgressiviComande() {
      if (StaticState.Impostazioni.VoidComandeAzzeramento) {
         updatePreferences("Stampante_progressivo_6", "0");
         updatePreferences("Stampante_progressivo_5", "0");
         updatePreferences("Stampante_progressivo_4", "0");
         updatePreferences("Stampante_progressivo_3", "0");
         updatePreferences("Stampante_progressivo_2", "0");
         updatePreferences("Stampante_progressivo_1", "0");
         updatePreferences("ProgressivoGenerale", "0");
      }
   }
}
