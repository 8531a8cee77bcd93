package com.custom.posa.Database;

import com.custom.android.kmon.utils.KMonSpoolItem;
import com.custom.posa.ControlApplication;
import com.custom.posa.CustomDrv.Wrapper;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTecInitialLevelItem;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DbManager {

	public DbWrapper db;

//==============================================================================
	public String getExportDataFatture(Calendar data_da, Calendar data_a) {
		String desc, imp, cod_iva, iva_desc, num_doc, data;
        String exportDati = "";
        String statementRange;
        String statementWithClause = "";

        Scontrino scontrino;

        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.num_documento) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.importo) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Iva_perc) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Imponibile) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Iva) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.importo) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.data) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.tipo) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.id_cliente) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.nome_cliente) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Indirizzo) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Comune) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Provincia) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.CAP) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Partita_IVA) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.Codice_Fiscale) + "|";
        exportDati = exportDati + ControlApplication.getAppContext().getString(R.string.iva_cliente) + "\n";

        statementRange = "select a.Data, a.Documento, a.ID_StoricoConti,a.NProgressivo, a.ImportoTotaleIVA1, a.ImportoTotaleIVA2, a.ImportoTotaleIVA3, a.ID_Cliente, a.NomeCliente, b.PartitaIVA, b.CodiceFiscale, ";
        statementRange = statementRange + "b.IVA, b.Indirizzo, b.Comune, b.Provincia, b.CAP ";
        // LEFT JOIN keeps invoices with no matching client. Their client columns come back null
        // and end up in the line as the text "null".
        statementRange = statementRange + "from storicoconti a LEFT JOIN clienti b ON b.ID_Clienti=a.Cliente ";
        // Dates are compared on the day only, via strftime, and both bounds are inclusive. @da and
        // @a are bound by position from queryParams, so the array order must stay "from, to".
        statementRange = statementRange + "where strftime('%Y-%m-%d', a.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', a.Data)<=strftime('%Y-%m-%d',@a) ";
        statementRange = statementRange + "and a.Documento like '%fattura%'";
        statementWithClause = statementRange;

		String[] queryParams = getStatRangeParams(data_da, data_a);
		Cursor cur = db.rawQuery(statementWithClause, queryParams);

		cur.moveToFirst();
		
		while (cur.isAfterLast() == false) {
			data = cur.getString(0);
			num_doc = cur.getString(1);

            int id_storico = Integer.parseInt(cur.getString(2));
            int nProgressivo = Integer.parseInt(cur.getString(3));

            Float totaleIva1;
            try {
                totaleIva1 = Float.parseFloat(cur.getString(4));
            } catch (Exception ex) {
                totaleIva1 = 0.0f;
            }

            Float totaleIva2;
            try {
                totaleIva2 = Float.parseFloat(cur.getString(5));
            } catch (Exception ex) {
                totaleIva2 = 0.0f;
            }

            Float totaleIva3;
            try {
                totaleIva3 = Float.parseFloat(cur.getString(6));
            } catch (Exception ex) {
                totaleIva3 = 0.0f;
            }

            // Each total falls back to 0 when its column is null or not a number, because
            // parseFloat throws and the catch handles it. This sum is repeated on every rate line
            // of the same document.
            String importoTotale = "" + (totaleIva1 + totaleIva2 + totaleIva3);

            String idCliente = cur.getString(7);
            String cliente = cur.getString(8);
            String piva = cur.getString(9);
            String cfisc = "" + cur.getString(10);
            // Concatenating a null gives the text "null". That text, and a stored literal "null"
            // in any case, both export as an empty fiscal code.
            if (cfisc.compareToIgnoreCase("null") == 0)
                cfisc = "";
            String cod_iva_cliente = cur.getString(11);
            double valoreIva = 0;
            try {
                // A client VAT value above 100 exports as "E". Any other number is rewritten
                // through String.valueOf, so "22" becomes "22.0". Text that does not parse is
                // written unchanged, and valoreIva stays 0.
                valoreIva = Double.parseDouble(cod_iva_cliente);
                if (valoreIva > 100)
                    cod_iva_cliente = "E";
                else
                    cod_iva_cliente = String.valueOf(valoreIva);
            } catch(Exception ex){
                valoreIva = 0.0;
            }
            String indirizzo = cur.getString(12);
            String comune = cur.getString(13);
            String provincia = cur.getString(14);
            String cap = cur.getString(15);

            // Exact match. A document picked up by the LIKE filter that is neither "fattura" nor
            // "fattura_riepilogativa" writes no line at all.
            if (num_doc.contentEquals("fattura")) {
				// ======start fattura dettagliata=========
				// carico lo scontrino completo
				HashMap<Long, Long> castello = new HashMap<Long, Long>();
				
				scontrino = CaricaScontrinoDaStorico(id_storico, false);
				
				// estraggo il totale dello scontrino
				double sub_tot = 0;
				long i_tot = 0;
				i_tot = Converti.doubleToAbsoluteInteger(scontrino.getImporto(), 2);
				
				RigaScontrino row;
				
				// estraggo per ogni riga il dettaglio
				for (int i = 0; i < scontrino.Righe.size(); i++) {
					row = scontrino.Righe.get(i);

                    if (scontrino.getCliente() != null)
                        if (scontrino.getCliente().iva_data != null) {
                            com.custom.posa.dao.Iva = scontrino.getCliente().iva_data.getValore();
                            row.IvaEsenzione = "";
                            row.IVAIdECR = scontrino.getCliente().iva_data.getID();
                        }

                    // aggiorno il castelletto con i valori dell'Iva
                    if (row.IsSeparatore())
                        continue;
                    if (row.IsArticoloMonopoli())
                        continue;
                    // Rows without an article, and discount rows, only add to sub_tot and never
                    // reach the rate map. A quantity of 0 or less counts the price once.
                    if (row.Descrizione.equals(StaticState.Impostazioni.DescrizioneMenuFisso) == false && (row.articoli_data == null || row.IsScontoSingolo() || row.IsScontoSubtotale())) {
						// righe di sconto: contribuiscono solo al subtotale
						if (!row.IsBuonoCompensato() && row.TipoSconto != RigaScontrino.TipoScontoRiga.NessunoSconto) {
							sub_tot = Converti.arrotonda(sub_tot + (row.Qta > 0 ? row.getPrezzo()*row.Qta:row.getPrezzo()));
						}
					} else {
						if ((row.articoli_data != null) && (row.articoli_data.reparto_data != null))
							if (row.articoli_data.reparto_data.NoStampaScontrino)
								continue;
						if (row.Descrizione.equals(StaticState.Impostazioni.DescrizioneMenuFisso) == false) {
							// Here the row has an article, so only its price decides. A negative
							// discounted price is always skipped. A zero price is kept only when
							// the department is set and NoStampaSeZero is false.
							if (((row.articoli_data == null) || (row.articoli_data.reparto_data == null) || 
								(row.getPrezzoScontato() != 0) || (StaticState.Impostazioni.NoStampaSeZero == true))
								&& !(row.getPrezzoScontato() > 0)) {
								// ignoro le righe senza prezzo
								continue;
							}
						}
						long _i_val = 0;
						Long iVal = castello.get(Converti.doubleToAbsoluteInteger(com.custom.posa.dao.Iva, 2));
						if (iVal != null)
							_i_val = iVal;
						// The map key is the rate in integer form, and the value is the running
						// sum of discounted price times Qta for that rate.
						_i_val = _i_val + Converti.doubleToAbsoluteInteger((row.getPrezzoScontato()*row.Qta), 2);
						castello.put(Converti.doubleToAbsoluteInteger(com.custom.posa.dao.Iva, 2), _i_val);
						
						if (row.articoli_data != null) {
							if (row.articoli_data.categoria_data != null) {
								if (row.articoli_data.categoria_data.CategoriaVarianti) {
									// This changes the Descrizione of the loaded row in memory.
									// Nothing here writes it back.
									row.Descrizione = "  " + row.Descrizione;								
								}
							}
						}
						
						sub_tot = Converti.arrotonda(sub_tot + (row.Qta > 0 ? row.getPrezzo()*row.Qta:row.getPrezzo()));
					}
				}
				
				// fine elenco righe

                long i_castless = 0, i_iva = 0;
				
				// Runs only after every row has been added, so it sees the complete per-rate sums
				// together with the receipt total i_tot.
				Wrapper.ritoccaCastelletto(castello, i_tot);

                Iterator ite = castello.entrySet().iterator();
                while (ite.hasNext()) {

                    Map.Entry entry = (Map.Entry) ite.next();
                    i_iva = ((Long) entry.getValue());

                    long _k = ((Long) entry.getKey());

                    // The "#" pattern drops decimals using DecimalFormat's default HALF_EVEN
                    // rounding, so a rate of 22.00 prints as "22".
                    DecimalFormat dc = new DecimalFormat("#");
                    // Keys above 10000 export with code "E". Setting _k to 0 makes the divisor
                    // 1000/1000, so the whole amount becomes taxable base and the VAT is 0.
                    if (_k > 10000) {
                        // aliquota non valida: esente
                        cod_iva = "E";
                        _k = 0;
                    } else
                        cod_iva = dc.format(Converti.longToRelativeDouble(_k, 2));

                    long aliquotaIva = _k / 10;

                    // Removes VAT with integer arithmetic. For example, a key of 2200 gives
                    // aliquotaIva 220 and a divisor of 1220, so 12200 becomes 12200*1000/1220 =
                    // 10000. Integer division truncates, so any remainder goes to the VAT part on
                    // the next line.
                    i_castless = (i_iva * 1000) / (aliquotaIva + 1000);
                    double castless = Converti.integerToRelativeDouble((int)i_castless, 2);

                    double iva = Converti.integerToRelativeDouble((int)(i_iva - i_castless), 2);

                    double total = Converti.integerToRelativeDouble((int)i_iva, 2);
                    desc= Converti.ArrotondaDifetto(total);
					imp=Converti.ArrotondaDifetto(castless);
					iva_desc=Converti.ArrotondaEccesso(iva);

					exportDati = exportDati + nProgressivo + "|";
					exportDati = exportDati + desc + "|";
					exportDati = exportDati + cod_iva + "|";
					exportDati = exportDati + imp + "|";
					exportDati = exportDati + iva_desc + "|";
					exportDati = exportDati + importoTotale + "|";
					exportDati = exportDati + data + "|";
					exportDati = exportDati + num_doc + "|";
					exportDati = exportDati + idCliente + "|";
					exportDati = exportDati + cliente + "|";
					exportDati = exportDati + indirizzo + "|";
					exportDati = exportDati + comune + "|";
					exportDati = exportDati + provincia + "|";
					exportDati = exportDati + cap + "|";
					exportDati = exportDati + piva + "|";
					exportDati = exportDati + cfisc + "|";
					exportDati = exportDati + cod_iva_cliente + "\n";

				}				
				// ======== end fattura dettagliata =========		
			} 
			else if (num_doc.contentEquals("fattura_riepilogativa")){
				// ======start fattura riepilogata=========				
				HashMap<Double, Double[]> _castello2 = new HashMap<Double, Double[]>();
				
				RigaScontrino row;
				
				scontrino = CaricaScontrinoDaStorico(id_storico, false);
				addCastelloToFatturaRiepScontrino(scontrino);		
				
				// costruisco per ogni riga il castellino
				// che poi confronto con il castello dello scontrino
				for (int i = 0; i < scontrino.Righe.size(); i++) {
					row = scontrino.Righe.get(i);
					
					// The per-row map is built only when addCastelloToFatturaRiepScontrino left
					// extra_Castello empty. Otherwise the stored map is exported as it is.
					if ((scontrino.extra_Castello == null) || (scontrino.extra_Castello.size() < 1)) {
						// costruzione castellino non ancora effettuata
						// array di double con due elementi { _scorporo, _gravato }
						Double[] _x = _castello2.get(com.custom.posa.dao.Iva);
						if ((_x == null) || (_x[0] == null)) 
							_x = new Double[]{0.0,0.0};
						
						double _scorporo = _x[0];
						// approssimo a due cifre decimali per evitare errori di arrotondamento
						double k = Converti.arrotonda((((row.getPrezzo()) / ((com.custom.posa.dao.Iva + 100) / 100)) * row.Qta) + _scorporo);
						_x[0] = k;
						double _gravato = _x[1];
						k = Converti.arrotonda((row.getPrezzo() * row.Qta) + _gravato);
						_x[1] = k;
						
						// metto nella tabella di appoggio
						_castello2.put(com.custom.posa.dao.Iva, _x);
					}												
				}
				
				// se serve rimetto in ordine il castello2
				// che potrebbe avere imprecisioni
				if ((scontrino.extra_Castello == null) || (scontrino.extra_Castello.size() < 1)) {
					Wrapper.ritoccaCastello(_castello2, scontrino);
					scontrino.extra_Castello = _castello2;
				}
				
				Iterator _ite2 = scontrino.extra_Castello.entrySet().iterator();

				while (_ite2.hasNext()) {
					Map.Entry _entry = (Map.Entry)_ite2.next();
					Double[] _i_iva2 = ((Double[])(_entry.getValue()));
					// VAT is computed as gross minus the rounded net, so both figures derive from
					// the same rounded value.
					double _i_castless2 = Converti.ArrotondaDifettoDouble(_i_iva2[0]);

					double _iva2 = Converti.ArrotondaEccessoDouble(_i_iva2[1] - _i_castless2);
					double _total2 = _i_iva2[1];					
			           
			        DecimalFormat dc = new DecimalFormat("#");    
			        // Fractional rate keys lose their decimals here (HALF_EVEN).
			        cod_iva = dc.format(_entry.getKey()); 
			        
					desc= Converti.ArrotondaDifetto(_total2);
					imp=Converti.ArrotondaDifetto(_i_castless2);
					iva_desc=Converti.ArrotondaEccesso(_iva2);

					exportDati = exportDati + nProgressivo + "|";
					exportDati = exportDati + desc + "|";
					exportDati = exportDati + cod_iva + "|";
					exportDati = exportDati + imp + "|";
					exportDati = exportDati + iva_desc + "|";
					exportDati = exportDati + importoTotale + "|";
					exportDati = exportDati + data + "|";
					exportDati = exportDati + num_doc + "|";
					exportDati = exportDati + idCliente + "|";
					exportDati = exportDati + cliente + "|";
					exportDati = exportDati + indirizzo + "|";
					exportDati = exportDati + comune + "|";
					exportDati = exportDati + provincia + "|";
					exportDati = exportDati + cap + "|";
					exportDati = exportDati + piva + "|";
					exportDati = exportDati + cfisc + "|";
					// Unlike the detailed branch, this writes the parsed number. A client rate
					// above 100 therefore shows as a number, not as "E", and unparsable text shows
					// as 0.0.
					exportDati = exportDati + valoreIva + "\n";

				}
				
				// ========end fattura riepilogativa=========    
			}
            cur.moveToNext();
        }

        if (cur.isClosed() == false) {
            cur.close();
        }
        
        return exportDati;
	}
//==============================================================================
	
    public int getFTPSpoolLength() {

        int count = 0;

        // Counts pending items: status 0, with deleted not equal to the stored text form of true.
        String q = "SELECT  COUNT(*) FROM ftp_remote_spool WHERE  deleted <> '";
        q = q + Converti.booleToString(true) + "' AND status = 0 ";
        Cursor cur = db.rawQuery(q, null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            try {
                count = cur.getInt(0);
            } catch (Exception ex) {
                count = 0;
            }
            cur.moveToNext();
        }
        if (cur.isClosed() == false)
            cur.close();


        return count;
    }

    public String getFirstDateStoricoConti() {
        String _d = "";

        // Returns the first row by ROWID, not the earliest Data. An empty table gives "".
        Cursor cur = db.rawQuery("select Data from storicoconti ORDER BY ROWID ASC LIMIT 1", null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            _d = cur.getString(0);

            cur.moveToNext();
        }

        if (cur.isClosed() == false)
            cur.close();

        return _d;
    }

    public boolean getFlagMonopolioSettings(String t) {
        boolean b = false;
        String query = "";
        if ((t == null) || (t.equals("")))
            return b;

        // Only the key "VendiTastiera" is ever looked up. Every other key, null and "" return
        // false. If several rows match, the last one wins.
        if (t.equals("VendiTastiera")){
            query = "SELECT Value from monopoliosettings where Tipo='" + t + "'";

            Cursor cur = db.rawQuery(query, null);
            cur.moveToFirst();

            while (cur.isAfterLast() == false) {
                b  = Converti.stringToBool(cur.getString(0));
                cur.moveToNext();
            }
            if (cur.isClosed() == false)
                cur.close();
        }
        return b;
    }

    public List<String> getFloatingBt(int height) {
        List<String> labels = new ArrayList<String>();
        String query = "";


        query = "select Name from floatingbt ";

        query = query + " where FrontVisible = 1";


        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            labels.add(cur.getString(0));
            cur.moveToNext();
        }
        if (cur.isClosed() == false)
            cur.close();



        return labels;
    }

    public List<String> getFloatingBtByName(String n) {
        List<String> labels = new ArrayList<String>();
        String query = "";

        query = "select Name from floatingbt ";

        query = query + " where FrontVisible = 1";

        if ((n != null) && (!n.equals(""))){
            // Single quotes are doubled for the SQL literal. A null or empty name returns every
            // visible button.
            query = query + " and Name = '" + n.replace("'", "''") + "'";
        }

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            labels.add(cur.getString(0));
            cur.moveToNext();
        }
        if (cur.isClosed() == false)
            cur.close();

        return labels;
    }

    public int getIdCliente(boolean includeDeleted, String piva, String cod_fisc) {
        int res = 0;
        String query = "select ID_Clienti from clienti where 1=1 ";

        if (includeDeleted == false){
            // Keeps only rows whose Deleted is "false" in any case. Rows with a null Deleted are
            // excluded too.
            query = "select ID_Clienti from clienti where 1=1 " + " and UPPER(Deleted) = 'FALSE' ";

        }

        StringBuilder sb;

        // The VAT number takes priority over the fiscal code. If both are empty, the query matches
        // any client and the first row's ID is returned.
        if ((piva != null) && (piva.isEmpty() == false)) {
            // ha priorità la partiva iva
            sb = new StringBuilder(query);
            sb.append(" and PartitaIva = '%s' ");
            query = String.format(sb.toString(), piva.replace("'", "''"));
        } else if ((cod_fisc != null) && (cod_fisc.isEmpty() == false)){
            // in 2a priorità c'è il COD FISC
            sb = new StringBuilder(query);
            sb.append(" and CodiceFiscale = '%s' ");
            query = String.format(sb.toString(), cod_fisc.replace("'", "''"));
        }

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        // The return value is -1 when no row matched and 0 when the ID could not be read.
        if (cur.isAfterLast() == false) {
            try {
                res = cur.getInt(0);
            } catch (Exception ex) {
                res = 0;
            }
        } else {
            // nessun cliente trovato
            res = -1;
        }
        if (cur.isClosed() == false)
            cur.close();

        return res;
    }


    public int getIdStatoTavoloByColor(String color) {
        int id_stato = 0;

        // A null color is written as the text 'null'. When nothing matches, getInt on the empty
        // cursor throws, so 0 also means not found.
        String query = "SELECT id_statotavoli FROM statotavoli where colore ='" + (color == null ? null : color.replace("'", "''")) + "'";

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        try {
            id_stato = cur.getInt(0);
        } catch (Exception ex) {
            id_stato = 0;
        }
        if (cur.isClosed() == false) {
            cur.close();
        }

        return id_stato;
    }
    public ArrayList<SolviTecInitialLevelItem> getInitiallevel(String descr) {
        ArrayList<SolviTecInitialLevelItem> initiallevel = new ArrayList<SolviTecInitialLevelItem>();
        String query = "";
        String desc_type = " and desc_type";
        boolean descr_valid = ((descr != null) && (!descr.equals("")));

        // The desc_type filter is added only when descr is non-empty. Otherwise every row with
        // operation_type 0 is returned.
        desc_type = desc_type + (descr_valid == true ? "='" + descr.replace("'", "''") + "'" : "");

        query = "select * from solvitec_chs WHERE operation_type=0 ";

        query = query + (descr_valid == true ? desc_type : "");

        Cursor cur = db.rawQuery(query, null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            SolviTecInitialLevelItem item;

            try {
                item = new SolviTecInitialLevelItem();
                // Values are read by position from select *, so the table's column order must be
                // Id, type, value. A row whose value is not an integer is skipped.
                item.setId(cur.getInt(0));
                item.setType(cur.getString(1));
                item.setValue(Integer.parseInt(cur.getString(2)));
                initiallevel.add(item);
            } catch (Exception e) {
                item = null;
            }

            cur.moveToNext();
        }

        if (cur.isClosed() == false)
            cur.close();

        return initiallevel;
    }

	// Leggo l'intestazione dell'ECR
	public String getIntestazioneStampante() {
		String intestazione = "";
		Cursor cur = db.rawQuery("select Valore from preferences where Chiave = 'Intestazione_Ecr'", null);
		cur.moveToFirst();

		while (cur.isAfterLast() == false) {
			intestazione = cur.getString(0);
			cur.moveToNext();
		}
		
		if (cur.isClosed() == false)
			cur.close();

		return intestazione;
	}

	// Leggo l'intestazione dell'FATT
	public String getIntestazioneStampanteFatt() {
		String intestazione = "";
		
		Cursor cur = db.rawQuery("select Valore from preferences where Chiave = 'Intestazione_Fatt'", null);
		cur.moveToFirst();

		while (cur.isAfterLast() == false) {
			intestazione = cur.getString(0);
			cur.moveToNext();
		}
		
		if (cur.isClosed() == false)
			cur.close();

		return intestazione;
	}
    
    public Iva getIva(int idIva) {
        Iva t;
    	String query = "select  " +
    						" id_iva,Descrizione,Valore,Esenzione,Readonly " +
    						"from iva where id_iva = @idIva";
        List<Iva> elements = new ArrayList<Iva>();
        String[] queryParams = new String[]{String.valueOf(idIva)};

        Cursor cur = db.rawQuery(query, queryParams);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            t = new Iva();
            t.setID(cur.getInt(0));
            t.setDescrizione(cur.getString(1));
            t.setValore(cur.getInt(2));
            t.setCodiceEsenzione(cur.getString(3));
            t.setReadonly((Converti.stringToBool(cur.getString(4))));
            elements.add(t);

            cur.moveToNext();
        }
        if (cur.isClosed() == false)
            cur.close();


        // Only the first match is returned, or null if there is none. Valore is read as an int.
        t = elements.size() > 0 ? elements.get(0) : null;

        return t;
    }

    public int getIvaTableEnabledLenght() {

        int count = 0;
        // Matches Deleted = 'FALSE' in any case. Null Deleted values are not counted.
        String q = "select  count(*) from iva where UPPER(Deleted) = 'FALSE'";

        Cursor cur = db.rawQuery(q, null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            try {
                count = cur.getInt(0);
            } catch (Exception ex) {
                count = 0;
            }
            cur.moveToNext();
        }
        if (cur.isClosed() == false)
            cur.close();


        return count;
    }

    public List<KMonSpoolItem> getKMonSpoolList() {

        List<KMonSpoolItem> set = new ArrayList<KMonSpoolItem>();
        KMonSpoolItem item;

        Cursor cur = db.rawQuery("select  Id, Mac, Ip, Request, Dtime   from komspool order by Id ", null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {

            try {
                item = new KMonSpoolItem();
                item.setId(cur.getInt(0));
                item.setMac(cur.getString(1));
                item.setIp(cur.getString(2));
                item.setRequest(cur.getString(3));
                // A row whose Dtime does not parse as a long is dropped, and the rest of the list
                // is still returned.
                item.setDtime(Long.parseLong(cur.getString(4)));
            } catch (Exception ex) {
                item = null;
            }

            if (item != null)
                set.add(item);

            cur.moveToNext();
        }

        if (cur.isClosed() == false)
            cur.close();

        return set;
    }

    public int getKMonSpoolSize() {

        int count = 0;
        String q = "select  count(*) from komspool";

        Cursor cur = db.rawQuery(q, null);
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {
            try {
                count = cur.getInt(0);
            } catch (Exception ex) {
                count = 0;
            }
            cur.moveToNext();
        }
        if (cur.isClosed() == false)
            cur.close();


        return count;
    }



}
