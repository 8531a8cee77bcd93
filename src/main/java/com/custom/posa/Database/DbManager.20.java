package com.custom.posa.Database;

import android.content.ContentValues;
import android.util.Log;

import com.custom.android.dematerialized.DematerializedTicketSpool;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DbManager {

    public DbWrapper db;

    /**
     * Builds the per-key totals in extra_Castello from the stored history rows of every non-mixed
     * line. Any gap between the receipt total and the summed second slots is pushed onto one
     * entry, so the map always adds up to getImporto() unless it is empty.
     */
    public Scontrino addCastelloToFatturaRiepScontrino(Scontrino scontrino) {
        HashMap<Double, Double[]> hmCast = new HashMap<Double, Double[]>();
        for (int i = 0; i < scontrino.Righe.size(); i++) {
            RigaScontrino riga = scontrino.Righe.get(i);
            long idStoricoConti = riga.extra_ID_StoricoConti;
            if (!riga.extra_misto) {
                getRigheScontrinoStorico(hmCast, idStoricoConti);
            }
        }

        double test_tot_imp = 0.0d;

        for (Map.Entry<Double, Double[]> entry : hmCast.entrySet()) {
            Double[] conti = entry.getValue();
            test_tot_imp += conti[1];
        }

        // Exact double comparison, so even a rounding gap of 0.01 triggers the adjustment.
        // Example: receipt 100.00 and summed entries 99.99 gives a difference of +0.01 added to
        // one entry.
        if (test_tot_imp != scontrino.getImporto()) {
            // the difference goes to the entry with the highest key
            double importoDiff = scontrino.getImporto() - test_tot_imp;
            Map.Entry<Double, Double[]> maxIvaEntry = null;
            for (Map.Entry<Double, Double[]> entry : hmCast.entrySet()) {
                if (maxIvaEntry == null || entry.getKey() > maxIvaEntry.getKey()) {
                    maxIvaEntry = entry;
                }
            }
            // With no non-mixed lines the map is empty, no entry is found and the difference is
            // dropped.
            if (maxIvaEntry != null) {
                Double[] castelloData = maxIvaEntry.getValue();
                // A missing or half-filled value array starts from zeros, so that entry ends up
                // holding only the difference.
                if (castelloData == null || castelloData[0] == null) {
                    castelloData = new Double[]{0.0d, 0.0d};
                }

                // Both slots get the same difference, keeping slot 0 and slot 1 moved in step.
                castelloData[0] += importoDiff;
                castelloData[1] += importoDiff;
                maxIvaEntry.setValue(castelloData);

                hmCast.put(maxIvaEntry.getKey(), maxIvaEntry.getValue());
            }
        }
        scontrino.extra_Castello = hmCast;
        return scontrino;
    }

    /**
     * Keeps a single operation_type 0 row per descType: a positive amount updates it, zero or less
     * deletes it. When no row exists a new one is inserted whatever the amount.
     */
    public void addChangeInitialLevel(String descType, int ammount, int operatorID) {
        long idcash_dev = -1;

        Date data = new Date();
        // The stored date is shifted back by StaticState.DateMillisDiff milliseconds before
        // formatting.
        data.setTime(data.getTime() - (1L * StaticState.DateMillisDiff));
        String dateStr = Converti.dateToString(data);

        String sqlGet = "select id from solvitec_chs WHERE desc_type = @desc_type and operation_type=0";
        Cursor cursor = db.rawQuery(sqlGet, new String[]{descType});
        cursor.moveToFirst();
        // Only the first matching id is read; a read error leaves idcash_dev at -1, which leads to
        // an insert.
        while (!cursor.isAfterLast()) {
            try {
                idcash_dev = cursor.getInt(0);
            } catch (Exception ex) {
            }
            break;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (idcash_dev > 0) {
            if (ammount > 0) {
                ContentValues values = new ContentValues();
                values.put("value", String.valueOf(ammount));
                values.put("operator_id", operatorID + "");
                values.put("data", dateStr);
                db.update("solvitec_chs", values, "id = " + idcash_dev, null);
            } else {
                db.delete("solvitec_chs", "id = @id",
                        new String[]{String.valueOf(idcash_dev)});
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("desc_type", descType);
            values.put("value", String.valueOf(ammount));
            values.put("operation_type", "0");
            values.put("operator_id", operatorID + "");
            values.put("data", dateStr);
            db.insert("solvitec_chs", null, values);
        }

    }

    public void addFidelityCard(final int idCliente, final byte[] cardId,
                                final int idOperatore) {
        final long date = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("op_date", date);
        values.put("ID_Operatori", idOperatore);
        values.put("ID_Cliente", idCliente);
        values.put("fidelity_id", cardId);
        db.insert("fidelity_cards", null, values);
    }

    /**
     * Keeps at most three history rows per customer and card: once three exist, the oldest row is
     * overwritten with the new operation instead of adding a fourth.
     */
    public void addFidelityHistory(final int idCliente, final byte[] cardId,
                                   final int idOperatore, final String opType, final byte[] data) {
        int operationsCount = 0;
        long firstOperation = 0;

        // The card id is matched as a hex blob literal, while the customer id is bound as a
        // parameter.
        final String sql = "SELECT op_date FROM fidelity_history WHERE ID_Clienti=@customer "
                + " AND fidelity_id=x'"
                + Converti.byteArrayToReadableHexString(cardId)
                + "'  ORDER BY op_date DESC";
        final String[] params = new String[]{Integer.toString(idCliente)};
        final Cursor c = db.rawQuery(sql, params);
        c.moveToFirst();
        // Rows come newest first, so after the loop firstOperation holds the oldest op_date.
        // Example: dates 300, 200, 100 give count 3 and firstOperation 100.
        while (!c.isAfterLast()) {
            operationsCount++;
            firstOperation = c.getLong(0);
            c.moveToNext();
        }
        if (!c.isClosed()) {
            c.close();
        }

        final long date = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("op_date", date);
        values.put("op_type", opType);
        values.put("enc_data", data);
        values.put("ID_Operatori", idOperatore);
        // The update keeps ID_Clienti and fidelity_id unchanged; only the insert branch sets them.
        if (operationsCount >= 3) {
            final String where = "ID_Clienti=@customer AND fidelity_id=x'"
                    + Converti.byteArrayToReadableHexString(cardId)
                    + "' AND op_date=@date";
            final String[] params2 = {Integer.toString(idCliente),
                    Long.toString(firstOperation)};
            db.update("fidelity_history", values, where, params2);
        } else {
            values.put("ID_Clienti", idCliente);
            values.put("fidelity_id", cardId);
            db.insert("fidelity_history", null, values);
        }
    }

    /**
     * Each article is upserted by (article, section): isMenuAlreadyIn returns the existing
     * menu_arts Id when positive, otherwise a new row is inserted.
     */
    public void addMenuArts(MenuSection menuSection, int idSection) {
        if (menuSection.getListArts() != null
                && menuSection.getListArts().size() > 0) {
            for (Articoli art : menuSection.getListArts()) {

                ContentValues values = new ContentValues();
                values.put("Id_section", idSection);
                values.put("Id_articolo", art.ID_Articoli);
                values.put("Position", art.getPositionInMenu());
                values.put("Extra", art.getPriceExtraMenu());

                int exist = isMenuAlreadyIn(art.ID_Articoli, idSection);
                if (exist > 0) {

                    db.update("menu_arts", values, "Id=" + exist, null);
                } else {
                    db.insert("menu_arts", null, values);
                }

            }
        }
    }

    /**
     * Sections with a positive id are updated in place; new ones are inserted and the returned row
     * id links their articles.
     */
    public void addMenuSection(Articoli articoli) {
        if (articoli.getMenuSections() != null
                && articoli.getMenuSections().size() > 0) {
            for (MenuSection menuSection : articoli.getMenuSections()) {
                ContentValues values = new ContentValues();
                values.put("Id_articolo", articoli.ID_Articoli);
                values.put("Mandatory", menuSection.isMandatory() ? 1 : 0);
                int idSection = 0;
                if (menuSection.getId() > 0) {
                    idSection = menuSection.getId();
                    db.update("menu_sections", values, "Id=" + idSection, null);
                } else {
                    idSection = (int) db.insert("menu_sections", null, values);
                }
                addMenuArts(menuSection, idSection);
            }
        }
    }

    public void addMenuSingleArt(Articoli art, int idSection) {
        ContentValues values = new ContentValues();
        values.put("Id_section", idSection);
        values.put("Id_articolo", art.ID_Articoli);
        values.put("Position", art.getPositionInMenu());
        values.put("Extra", art.getPriceExtraMenu());

        int exist = isMenuAlreadyIn(art.ID_Articoli, idSection);
        if (exist > 0) {

            db.update("menu_arts", values, "Id=" + exist, null);
        } else {
            db.insert("menu_arts", null, values);
        }
    }

    /**
     * localId stays -1 when no history row matches both the document number and the Z number.
     */
    public void addPdfTicketToSpool(final DematerializedTicketSpool pdf) {

        long idstoricoconti = -1;

        String sql = "SELECT ID_StoricoConti FROM storicoconti WHERE NProgressivo="
                + String.valueOf(pdf.getDocNumber())
                + " AND NChiusura="
                + String.valueOf(pdf.getZNumber());
        final Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            idstoricoconti = c.getLong(0);
        }
        if (!c.isClosed()) {
            c.close();
        }

        ContentValues values = new ContentValues();
        values.put("pausa", Converti.booleToString(false));
        values.put("document", pdf.toSpoolJson());
        values.put("documentType", 0);
        values.put("localId", idstoricoconti);
        values.put("deleted", Converti.booleToString(false));
        values.put("spoolDate", (Converti.dateToString(new Date())) + ":00");
        values.put("spoolType", 1);

        db.insert("remote_spool", null, values);
    }

    /**
     * Merges rigaToAdd into the first row with the same Descrizione, or the same Descrizione and
     * Gruppo when groupCheck is true. The merged row is rigaToAdd itself, which gets the summed
     * values and moves to the end of the list.
     */
    public LinkedList<RigaStatistica> addRiga(LinkedList<RigaStatistica> list, RigaStatistica rigaToAdd, boolean groupCheck) {
        if (list.size() == 0) {
            list.add(rigaToAdd);
        } else {
            int pos = -1;
            RigaStatistica rigaContainer = null;
            for (int j = 0; j < list.size(); j++) {
                rigaContainer = list.get(j);
                if (rigaToAdd.Descrizione.equals(rigaContainer.Descrizione)) {
                    if (groupCheck && rigaToAdd.Gruppo.equals(rigaContainer.Gruppo)) {
                        pos = j;
                        break;
                    }
                    if (!groupCheck) {
                        pos = j;
                        break;
                    }
                }
            }
            if (pos != -1) {
                // Example: existing row qty 2, amount 5.00 plus new row qty 1, amount 2.50 leaves
                // one row with qty 3, amount 7.50 at the tail.
                rigaToAdd.Quantita += rigaContainer.Quantita;
                rigaToAdd.Importo += rigaContainer.Importo;
                list.remove(pos);
                list.add(rigaToAdd);
            } else {
                list.add(rigaToAdd);
            }
        }
        return list;
    }

    /**
     * Flags as invoiced every suspended meal-voucher receipt of the customer selected for the
     * given date.
     */
    public void aggiornaAFatturatoScontriniBuoniPasto(int idCliente,
                                                      Calendar data) {
        Scontrino sospesi = getScontriniSospesiBpNonFiltrati(idCliente,
                data);
        for (RigaScontrino riga : sospesi.Righe) {
            FlagIsFatturato(riga.extra_ID_StoricoConti);
        }
    }

    /**
     * All lines are processed in one transaction. A failing line does not stop the loop, but any
     * failure rolls back every change made for the other lines too.
     */
    public boolean aggiornaANonSospesoScontriniCliente(Scontrino sospesi, Calendar dataArchiviazione) {
        db.beginTransaction();
        boolean returnValue = true;
        int c = 0;
        for (RigaScontrino riga : sospesi.Righe) {
            // Mixed lines are left untouched, as in the totals built for invoices.
            if (!riga.extra_misto) {
                try {
                    // c counts only lines processed without error and is used only for logging.
                    Log.d("PosA", "Aggiorna non sospeso -> Step: " + c);

                    Thread.sleep(10);
                    rimouviSospeso(riga.extra_ID_StoricoConti);

                    Thread.sleep(10);
                    stornaPagamento(riga.extra_ID_Pagamenti);
                    c++;
                } catch (Exception e) {
                    Log.d("PosA", "Aggiorna Non Sospeso Scontrini Cliente: " + e.getMessage());
                    returnValue = false;
                }
            }
        }

        if (returnValue) {
            db.setTransactionSuccessful();
            db.endTransaction();
        } else {
            db.rollback();
        }
        return returnValue;
    }

    public void aggiornaPaxTavolo(int tableId, int newPax) {
        ContentValues values = new ContentValues();
        values.put("PAX", newPax);
        db.update("tavoli", values, "ID_Tavoli = " + tableId, null);
    }

    public void aggiornaPosizioniTavoli(int roomId, LinkedList<Tavolo> list) {
        for (Tavolo tavolo : list) {
            ContentValues values = new ContentValues();
            values.put("PosizioneX", tavolo.getPosizioneX());
            values.put("PosizioneY", tavolo.getPosizioneY());
            values.put("PosizioneX_V", tavolo.getPosizioneX_V());
            values.put("PosizioneY_V", tavolo.getPosizioneY_V());
            values.put("Lunghezza", tavolo.getLunghezza());
            values.put("Larghezza", tavolo.getLarghezza());
            db.update("tavoli", values, " sala =  " + roomId + " and ID_Tavoli = " + tavolo.getID_Tavoli(), null);
        }
    }

    public void aggiornaStatocontoAperto(int tableId, int statoTavolo) {
        ContentValues values = new ContentValues();
        values.put("StatoTavolo", statoTavolo);
        db.update("contiaperti", values, "Tavolo= " + tableId, null);
    }

    /**
     * Reservations are matched to tables of the given list by ID_Tavoli. Those for other tables
     * are skipped. The date filter compares whole days only, so every reservation on the given day
     * is attached.
     */
    public void appiccicaPenotazioni(Calendar data, LinkedList<Tavolo> list) {
        HashMap<Integer, Tavolo> tavoliById = new HashMap<Integer, Tavolo>();
        for (Tavolo tavolo : list) {
            tavoliById.put(tavolo.ID_Tavoli, tavolo);
        }

        final Cursor c = db.rawQuery("SELECT id_pren, tavolo_pren, desc_pren, data_pren FROM prenotazioni where strftime('%Y-%m-%d', data_pren)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', data_pren)<=strftime('%Y-%m-%d',@a) order by data_pren ",
                getStatRangeParams(data, data));
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Prenotazioni pren = new Prenotazioni();
            pren.id_pren = c.getInt(0);
            pren.tavolo_pren = c.getInt(1);
            pren.desc_pren = c.getString(2);
            pren.data_pren = Converti.dbDateToDate(c.getString(3));

            Tavolo tavolo = tavoliById.get(pren.tavolo_pren);
            if (tavolo != null) {
                // New reservations are appended to any list already on the table, so a second call
                // for the same day adds them again.
                ArrayList<Prenotazioni> prenotazioni = tavolo.prenotazioni;
                if (prenotazioni == null) {
                    prenotazioni = new ArrayList<Prenotazioni>();
                }
                prenotazioni.add(pren);
                tavolo.prenotazioni = prenotazioni;
            }
            c.moveToNext();
        }
        if (!c.isClosed()) {
            c.close();
        }
    }

	/**
	 * Soft delete: the row is only flagged Deleted. Ids of zero or less are ignored and update
	 * errors are swallowed.
	 */
	public void archiviDeleteIva(Iva iva) {
		if (iva.getID() > 0) {
			ContentValues values = new ContentValues();
			values.put("Deleted", Converti.booleToString(true));
			try {
				db.update("iva", values, "id_iva=" + String.valueOf(iva.getID()),
						null);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Saves the article and writes defaults back into it: empty colours become the fixed defaults.
	 * An insert stores the new row id into ID_Articoli.
	 */
	public void archiviUpdateInsertArticoli(Articoli art) {
		ContentValues values = new ContentValues();
		values.put("Descrizione", art.Descrizione);
		values.put("Categoria", art.Categoria);
		values.put("VarianteNegPrezzo", Converti.booleToString(art.VarianteNeg));
		values.put("Prezzo1", art.Prezzo1);
		values.put("Prezzo2", art.Prezzo2);
		values.put("Prezzo3", art.Prezzo3);
		values.put("Prezzo4", art.Prezzo4);
		values.put("PrezzoAsporto", art.PrezzoAsporto);
		values.put("IVA", art.IVA);
		values.put("Reparto", art.Reparto);
		values.put("RepartoAsporto", art.Reparto_asporto);
		values.put("QuantitaMinima", art.QuantitaMinima);
		values.put("Giacenza", art.Giacenza);
		values.put("UnitaDiMisura", art.UnitaDiMisura);
		values.put("CodiceArticoloFornitore", art.CodiceArticoloFornitore);
		values.put("ModuloComandaPersonalizzata", art.ModuloComandaPersonalizzata);
		values.put("LottoRiordinoNumerico", art.LottoRiordinoNumerico);
		values.put("NonDisponibile", Converti.booleToString(art.NonDisponibile));
		values.put("Preferred",  Converti.booleToInt(art.Preferred));
		values.put("NonVediSuConto", Converti.booleToString(art.NonVediSuConto));
		values.put("NoVenditaPrezzoZero",
				Converti.booleToString(art.NoVenditaPrezzoZero));
		values.put("CodiceCambioListino",
				Converti.booleToString(art.CodiceCambioListino));
		values.put("NumeroListino", art.NumeroListino);
		values.put("UsaComeCoperto", Converti.booleToString(art.UsaComeCoperto));
		values.put("Bis", Converti.booleToString(art.Bis));
		values.put("Tris", Converti.booleToString(art.Tris));
		values.put("DescrizioneLibera",
				Converti.booleToString(art.DescrizioneLibera));
		values.put("PermettiSconto", Converti.booleToString(art.PermettiSconto));
		values.put("NumPezziConfezione", art.NumPezziConfezione);
		values.put("PesoUnitario", art.PesoUnitario);
		values.put("VediDescrizione",
				Converti.booleToString(art.NonVediDescrizione));
		values.put("IsMenuFisso", Converti.booleToString(art.IsMenuFisso));
		values.put("CotturaObbligatoria",
				Converti.booleToString(art.CotturaObbligatoria));
		values.put("AggioFisso", art.AggioFisso);
		values.put("FotoPath", art.FotoPath);
		if (art.Colore == null || art.Colore.trim().equals(""))
            art.Colore = "#DC143C";
		values.put("Colore", art.Colore);
		if (art.ColoreTesto == null || art.ColoreTesto.trim().equals(""))
            art.ColoreTesto = "#000000";
		values.put("ColoreTesto", art.ColoreTesto);
		values.put("Deleted", Converti.booleToString(art.Deleted));
		values.put("NoSendTo", Converti.booleToString(art.NoSendTo));
		// Barcodes are stored trimmed and upper-cased, and null becomes an empty string.
		values.put("Barcode", (art.Barcode != null) ? art.Barcode.trim().toUpperCase() : "");

		values.put("DescrizioneComande", art.DescrizioneComande);
		values.put("Wineemotion", Converti.booleToString(art.Wineemotion));
		values.put("Delivera", Converti.booleToString(art.isDelivera()));
		values.put("DeliveraArtIcon", art.getDeliveraArtIcon() != null ? art.getDeliveraArtIcon() : "");
		values.put("ModuloComandaAsSecondCenter",
				Converti.booleToString(art.ModuloComandaAsSecondCenter));
		values.put("lastPriceAcq", art.priceLastAcq);
		values.put("providerCode", art.providerAlphaCode);
		if (art.isDeliveraAddPrice())
			values.put("DeliveraAddPrice", "TRUE");
		else
			values.put("DeliveraAddPrice", "FALSE");


        values.put("PrezzoVarNegativa", art.PrezzoVarNegativa);




        values.put("TipoMisura", art.getTipoMisura());
        values.put("ValoreMisura", art.getValoreMisura());

        values.put("isMenuComp", art.isMenuComp() ? 1 : 0);
		

		if (art.ID_Articoli > 0) {
			db.update("articoli", values, "ID_Articoli=" + art.ID_Articoli, null);
					
		} else {
			art.ID_Articoli =(int) db.insert("articoli", null, values);
		}

        // Runs after the upsert so a newly inserted article already has its id for the menu
        // tables. When no sections are loaded, they are read from the database first. Then they
        // are saved or removed depending on Deleted.
        if (art.isMenuComp()) {
            if (art.getMenuSections() == null || art.getMenuSections().size() <= 0)
                art.setMenuSections(getMenuSections(art.ID_Articoli));
            if (!art.Deleted)
                addMenuSection(art);
            else
                deleteMenuSection(art);
        }
	}

	/**
	 * Upsert keyed on ID_Clienti: positive updates the matching aziendebuonipasto row, otherwise
	 * the new row id is stored back into the object.
	 */
	public void archiviUpdateInsertAziendeBP(Cliente azienda) {
		ContentValues values = new ContentValues();
		values.put("RagioneSociale", azienda.RagioneSociale);
		values.put("CodiceFiscale", azienda.CodiceFiscale);
		values.put("PartitaIVA", azienda.PartitaIVA);
		values.put("Indirizzo", azienda.Indirizzo);
		values.put("Comune", azienda.Comune);
		values.put("Provincia", azienda.Provincia);
		values.put("CAP", azienda.CAP);
		values.put("Sconto", azienda.Sconto);
		values.put("Deleted", Converti.booleToString(azienda.Deleted));
        values.put("FotoPath", azienda.getFotoPath());
        values.put("Colore", azienda.getColore());
        values.put("ColoreTesto", azienda.getColoreTesto());

        if (azienda.ID_Clienti > 0) {
			db.update("aziendebuonipasto", values, "ID_aziendebuonipasto="
					+ azienda.ID_Clienti, null);
		} else {
			azienda.ID_Clienti = (int) db.insert("aziendebuonipasto", null,
					values);
		}
	}

	/**
	 * Same upsert rule as articles, keyed on ID_Articoli, with the same colour defaults written
	 * back into the voucher object.
	 */
	public void archiviUpdateInsertBuoniPasto(BuoniPasto art) {
		ContentValues values = new ContentValues();
		values.put("Descrizione", art.Descrizione);
		values.put("AziendaEmettitrice", art.Azienda);
		values.put("Importo", art.Prezzo1);
		values.put("FotoPath", art.FotoPath);
		if (art.Colore == null || art.Colore.trim().equals(""))
            art.Colore = "#DC143C";
		values.put("Colore", art.Colore);
		if (art.ColoreTesto == null || art.ColoreTesto.trim().equals(""))
            art.ColoreTesto = "#000000";
		values.put("ColoreTesto", art.ColoreTesto);
		values.put("Deleted", Converti.booleToString(art.Deleted));

		if (art.ID_Articoli > 0) {
			db.update("buonipasto", values, "ID_BuoniPasto=" + art.ID_Articoli,
					null);
		} else {
			art.ID_Articoli = (int) db.insert("buonipasto", null, values);
		}
	}

}
