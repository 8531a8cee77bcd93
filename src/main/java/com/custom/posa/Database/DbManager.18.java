package com.custom.posa.Database;
import android.content.res.Resources;
import com.custom.posa.ArchiviGrattaActivityNew;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoliMonopolioType;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;

public class DbManager {

	public DbWrapper db;



	public LinkedList<RigaStatistica> StatRicaricheFidelity(Calendar da,	Calendar a,Operatore operatore,boolean cbOrario) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
		String sql="";
		if(cbOrario){
            sql = "SELECT ID_Cliente, NomeCliente, COUNT(ID_Cliente) as qty, SUM(ImportoTotaleIVA1) totale, op.Nome  " +
                    ",strftime ('%H',dsc.Data) ora ";
		}
		else{
            sql = "SELECT ID_Cliente, NomeCliente, COUNT(ID_Cliente) as qty, SUM(ImportoTotaleIVA1) totale, op.Nome ";
		}
        sql += "FROM storicoconti sc  JOIN dettaglistoricoconti dsc on sc.ID_StoricoConti = dsc.ID_StoricoConti  LEFT JOIN operatori op ON op.ID_Operatori = dsc.Operatore ";
        if (StaticState.UsaOraSuStat) {
            sql += " WHERE strftime('%Y-%m-%d %H:%M', dsc.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND " +
                    "strftime('%Y-%m-%d %H:%M', dsc.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            sql += " WHERE strftime('%Y-%m-%d', dsc.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', dsc.Data)<=strftime('%Y-%m-%d',@a) ";
        }
        sql += " AND Card = 1 ";
        // An operator id of zero or less means all operators, so no operator filter is added.
        if(operatore.IdOperatore>0) {
            sql +=  " and dsc.Operatore = " + operatore.IdOperatore + " ";
        }
        sql += " GROUP BY Cliente ";
        if(operatore.IdOperatore>0) {
            sql +=  " ,op.Nome ";
        }
        if(cbOrario) {
            sql += " ,strftime('%H',dsc.Data) ";
        }
		sql += " ORDER BY ID_Cliente";
        // The parameter builder must match the branch above: minute precision when UsaOraSuStat is
        // set, day precision otherwise. Both bounds are inclusive, so in day mode a range whose
        // start and end fall on the same day covers that whole day.
        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		c.moveToFirst();
		while (c.isAfterLast() == false) {

			RigaStatistica rs=new RigaStatistica();
			rs.Id= c.getInt(0);
			if(!cbOrario) {
				rs.Descrizione = c.getString(1);
			}
			else{
				// Column 5 exists only when cbOrario added the hour column. The label then reads
				// "H:<hour> - <name>".
				rs.Descrizione = "H:"+c.getString(5)+" - "+ c.getString(1);
			}
			rs.Quantita = c.getInt(2);
			rs.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(3));
			if(operatore.IdOperatore>0) {
				// The name is read only when the query also groups by op.Nome, which keeps it
				// consistent within each group.
				rs.Gruppo = c.getString(4);
			}
			// Groups with a zero or negative total are dropped from the result.
			if(rs.Importo>0)
			mytestList.add(rs);

			c.moveToNext();
		}
		if (!c.isClosed())
		    c.close();
		return mytestList;
	}
	
	
	public LinkedList<RigaStatistica> StatSconti(Calendar da,	Calendar a, Reparti reparti,boolean cbOrario,String sDocumenti) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
        String sql;
		if(cbOrario) {
            sql = "SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato, " +
                    " (quantita) AS quantita  ,strftime ('%H',d.data) ora ";
		}
		else{
            sql = "SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato, " +
                    " (quantita) AS quantita ";
		}
        sql +=" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti" +
                " WHERE d.ArticoloOrdinato > 0 and Documento  in(" + sDocumenti + ")";
        if (StaticState.UsaOraSuStat) {
            sql += " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            sql += " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) ";
        }
        if(reparti!=null && reparti.ID_Reparti>0) {
            sql += " and a.Reparto in ("+getRepartiIdsString(reparti.ID_Reparti)+" )";
        }
		// The CASTs make the price comparison numeric, so only lines actually sold below list
		// price are counted.
		sql +="AND tiporiga=0 AND d.Note NOT LIKE '%negvar%' AND CAST(prezzonettoscontato AS DECIMAL) < CAST(d.prezzo AS DECIMAL) GROUP BY a.Reparto ";
		
		if(cbOrario) {
            sql += " ,strftime ('%H',d.data) order by ora , a.Reparto ";
		}

        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		c.moveToFirst();
        // The running total is kept in hundredths and includes every group, even those later
        // dropped by the Importo > 0 check.
        int importoTotale = 0;
		while (c.isAfterLast() == false) {

			RigaStatistica rs = new RigaStatistica();
			rs.Id = c.getInt(0);
			if(!cbOrario) {
				rs.Descrizione = c.getString(1);
			}
			else{
				rs.Descrizione = "H:"+c.getString(5)+" - "+ c.getString(1);
			}
			// Both sums are converted to integer hundredths before subtracting, to avoid
			// floating-point residue. For example, lordo 12.50 and scontato 11.25 give 1250 - 1125
			// = 125, which is stored as 1.25.
			long importo = Converti.doubleToAbsoluteInteger(c.getDouble(2),2) - Converti.doubleToAbsoluteInteger(c.getDouble(3),2);
            importoTotale = (int) (importoTotale + importo);
            rs.Importo =  Converti.longToRelativeDouble(importo, 2);
			rs.Quantita= Double.parseDouble(c.getString(4));
			if(rs.Importo>0)
			mytestList.add(rs);
			c.moveToNext();
		}
		if (!c.isClosed())
		    c.close();

        // This is the control total, taken from the separate discount rows (tiporiga 2 to 5) as
        // absolute values in hundredths.
        sql = "SELECT SUM(ABS(d.Prezzo)) as ScontoReale  FROM dettaglistoricoconti d  WHERE tiporiga in(2,3,4,5) and Documento " +
                " in(" + sDocumenti + ")";
        sql += " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
        c.moveToFirst();
        int importoTotaleXControllo = 0;
        while (c.isAfterLast() == false) {
            importoTotaleXControllo = (int) (Converti.doubleToAbsoluteInteger(c.getDouble(0), 2) + importoTotaleXControllo);
            c.moveToNext();
        }
        if (!c.isClosed())
            c.close();

        // Small rounding differences against the actual discount rows are charged to the first row
        if (importoTotale != importoTotaleXControllo && (mytestList.size() > 0)) {
            // For example, a control of 1003 against a computed 1000 gives a diff of 3, so the
            // first row gains 0.03. Gaps larger than 5 hundredths are left as they are.
            int diff = importoTotaleXControllo - importoTotale;
            if (Math.abs(diff) <= 5) {
                long importo = Converti.doubleToAbsoluteInteger(mytestList.get(0).Importo, 2) + diff;
                mytestList.get(0).Importo = Converti.longToRelativeDouble(importo, 2);
            }
        }

		return mytestList;
	}

	public LinkedList<RigaStatistica> StatScontiSimple(Calendar da,	Calendar a, Reparti reparti,boolean cbOrario,String sDocumenti,Resources resources) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
		// Gross is the net price plus its VAT percentage. For example, 10.00 at 22 gives 12.20 per
		// unit, minus the discounted price, times quantity.
		String sql ="SELECT Sum(((PrezzoNettoStorico * (IvaStorica + 100) / 100.0)*Quantita -(PrezzoNettoScontato*Quantita ))) AS sconto ";
        sql += " FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti" +
                " WHERE d.ArticoloOrdinato > 0 and Documento  in(" + sDocumenti + ")";
        if (StaticState.UsaOraSuStat) {
            sql += " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            sql += " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) ";
        }

		sql +="AND tiporiga=0 AND PrezzoNettoScontato < PrezzoNettoStorico ";
		
        // Without GROUP BY the aggregate yields exactly one row, so the list always holds a single
        // total entry.
        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		c.moveToFirst();
		while (c.isAfterLast() == false) {

			RigaStatistica rs=new RigaStatistica();
			rs.Descrizione = resources.getString(R.string.totale_sconti);
			rs.Importo = c.getDouble(0);
			mytestList.add(rs);
			c.moveToNext();
		}
		if (!c.isClosed())
		    c.close();
		return mytestList;
	}
	
	
	public LinkedList<RigaStatistica> StatStorni(Calendar da,	Calendar a,Operatore operatore,boolean cbOrario) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
        String sql = "";
        if (cbOrario) {
            // group_concat joins one {"qta":..,"menuSect":..} object per refunded row that has
            // menu sections, separated by '|'. Rows whose menuSections is the text 'null' add
            // nothing, and if every row in the group has it, the column is NULL.
            sql = "select Operatore, o.Nome, SUM(Prezzo * Quantita) totale, SUM(Quantita), IdArticolo, Descrizione, group_concat(CASE WHEN menuSections != 'null' THEN " +
                    "'{\"qta\":' || ss.Quantita || ', \"menuSect\":' || menuSections || '}' ELSE NULL END, '|')" +
                    "  ,strftime ('%H',ss.Data) ora ";
        } else {
            sql = "select Operatore, o.Nome, SUM(Prezzo * Quantita) totale, SUM(Quantita), IdArticolo, Descrizione, group_concat(CASE WHEN menuSections != 'null' THEN " +
                    "'{\"qta\":' || ss.Quantita || ', \"menuSect\":' || menuSections || '}' ELSE NULL END, '|') ";
        }
        if (StaticState.UsaOraSuStat) {
            sql += " from storicostorni ss LEFT JOIN operatori o ON ss.Operatore = o.ID_Operatori WHERE strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)  ";
		} else {
            sql += " from storicostorni ss LEFT JOIN operatori o ON ss.Operatore = o.ID_Operatori WHERE strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) ";
		}
        if(operatore.IdOperatore>0) {
            sql +=  " and Operatore = "+operatore.IdOperatore+" ";
        } else {
            // When no operator is selected, rows with a negative operator id are still excluded.
            sql += " and Operatore > -1 ";
        }

         if(cbOrario) {
            sql += " GROUP BY Operatore, IdArticolo ,strftime ('%H',ss.Data) ";
         } else {
             sql += " GROUP BY Operatore, IdArticolo";
         }
       if(cbOrario) {
            sql += " order by ora ";
		}

        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            RigaStatistica rs = new RigaStatistica();
            rs.Id = c.getInt(0);
            // A NULL name comes from the LEFT JOIN finding no operator, and such rows are labelled
            // with the Banco string.
            if (c.getString(1) == null) {
                rs.Gruppo = ControlApplication.getAppContext().getString(R.string.Banco);
            } else {
                rs.Gruppo = c.getString(1);
            }

            rs.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(2));
			rs.Quantita = Double.parseDouble(c.getString(3));
            if (!cbOrario) {
                rs.Descrizione = c.getString(5);
            } else {
                rs.Descrizione = "H:" + c.getString(7) + " - " + c.getString(5);
            }

            // Menu extras are added to the refunded amount
            ArrayList<MenuSection> menuList;
            String menuSection = c.getString(6);
            if (menuSection != null) {
                // String.split takes a regex, so the pipe has to be escaped.
                String[] sectionArr = menuSection.split("\\|");
                for (String section : sectionArr) {

                    try {
                        JSONObject jsonObject = new JSONObject(section);

                        double quantita = jsonObject.getDouble("qta");
                        Gson gs = new Gson();
                        menuList = gs.fromJson(jsonObject.getString("menuSect"), new MenuSectionListTypeTokenG().getType());
                        for (MenuSection menu : menuList) {
                            for (Articoli item : menu.getListArts()) {
                                // Extra prices are held as longs in hundredths. For example, 150
                                // gives 1.50, which times qta 2 is 3.00, rounded up before being
                                // added.
                                rs.Importo += Converti.ArrotondaEccessoDouble(Converti.longToRelativeDouble(item.getPriceExtraMenu(), 2) * quantita);
                            }
                        }
                    } catch (JSONException e) {

                        // One malformed section aborts the whole statistic instead of skipping the
                        // row.
                        throw new RuntimeException(e);
                    }
                }
            }
            mytestList.add(rs);
            c.moveToNext();
        }
		if (!c.isClosed())
		    c.close();
		return mytestList;
	}
	
	public LinkedList<RigaStatistica> StatSvuotamentiCassetto(Calendar da,	Calendar a,Operatore operatore) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
        String sql = "";
        sql = "SELECT op.Nome, chs.value totale, chs.data" +
                " FROM solvitec_chs chs"
                + " JOIN operatori op ON chs.operator_id = op.ID_Operatori ";
        if (StaticState.UsaOraSuStat) {
            sql += " WHERE strftime('%Y-%m-%d %H:%M', chs.data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', chs.data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            sql += " WHERE strftime('%Y-%m-%d', chs.data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', chs.data)<=strftime('%Y-%m-%d',@a) ";
        }
        if(operatore.IdOperatore>0) {
            sql +=  " and chs.operator_id = "+operatore.IdOperatore+" ";
        }

		sql += " order by chs.data";

        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		c.moveToFirst();
		while (c.isAfterLast() == false) {

			RigaStatistica rs=new RigaStatistica();
			rs.Quantita = 1;
			rs.Descrizione = c.getString(0);
			rs.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(1));
			rs.Date = c.getString(2);
			if(rs.Importo>0)
			mytestList.add(rs);
			c.moveToNext();
		}
		if (!c.isClosed())
		    c.close();
		return mytestList;
	}

	public LinkedList<RigaStatistica> StatTabacchi(Calendar da,	Calendar a,Operatore operatore,boolean cbOrario,String sDocumenti,int iFillMonop,Resources resources) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
        String sql = "";

		if(iFillMonop>0) {
            // ID_Tipo is selected twice so that column 1 can be read as text and then replaced by
            // the type description below.
            sql = "SELECT ID_Tipo, ID_Tipo, SUM (prezzostampato *quantita) totale,  SUM(quantita) ";
		}
		else{
            sql = "SELECT CodiceArticoloOrdinato, d.Descrizione, SUM (prezzostampato *quantita) totale,  SUM(quantita) ";
		}
        if (cbOrario) {
            sql += " ,strftime ('%H',d.data) ora ";
        }
        sql += "FROM dettaglistoricomonopoli d ";
        if (StaticState.UsaOraSuStat) {
            sql += " WHERE strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            sql += " WHERE strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
        }
        if(operatore.IdOperatore>0) {
            sql +=  " and Operatore = "+operatore.IdOperatore+" ";
        }
		if(iFillMonop>0) {
            sql += " GROUP BY ID_Tipo";
		}
		else{
            sql += " GROUP BY CodiceArticoloOrdinato";
		}
        String sOrder ="";
        if(cbOrario) {
            sql += " ,strftime ('%H',d.data)   ";
            sOrder += " ora , d.Descrizione ";
        } else {
            // The cast makes codes sort numerically, so "9" comes before "10".
            sOrder ="CAST(CodiceArticoloOrdinato AS INTEGER)";
        }
		if(!sOrder.equals(""))
			sql += " order by "+sOrder;


        ArrayList<ArticoliMonopolioType> articoliMonopolioTypes = ArchiviGrattaActivityNew.getMonopolioType(resources);

        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		c.moveToFirst();
		while (c.isAfterLast() == false) {

			RigaStatistica rs=new RigaStatistica();
			rs.Id = c.getInt(0);
			rs.Descrizione = c.getString(1);
            if (iFillMonop > 0) {
                // ID_Tipo is a 1-based index into the monopoly types
                if (Integer.parseInt(rs.Descrizione) > 0 && Integer.parseInt(rs.Descrizione) <= articoliMonopolioTypes.size()) {
                    rs.Descrizione = articoliMonopolioTypes.get(Integer.parseInt(rs.Descrizione) - 1).getDesc();
                } else {
                    rs.Descrizione = ControlApplication.getAppContext().getString(R.string.monopoli_codice_val0);
                }
            }
			rs.Importo = Converti.ArrotondaDifettoDouble(c.getDouble(2));
			rs.Quantita= Double.parseDouble(c.getString(3));
			if(cbOrario) {

				rs.Descrizione ="H"+c.getString(4)+" - "+rs.Descrizione;
			}
			if(rs.Importo>0)
			mytestList.add(rs);
			c.moveToNext();
		}
		if (!c.isClosed())
		    c.close();
		return mytestList;
	}
	public LinkedList<RigaStatistica> StatU88Tabacchi(Calendar da,	Calendar a) {
		LinkedList<RigaStatistica> mytestList=new LinkedList<RigaStatistica>();
        String sql = "";
        sql = "SELECT ID_Storicou88, CodiceCliente, NumeroOrdine, CodiceAAMS, Descrizione, SUM(Quantita)" +
                " FROM storicou88 s ";
        if (StaticState.UsaOraSuStat) {
            sql += " WHERE strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
        } else {
            sql += " WHERE strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
        }
        sql += " GROUP BY CodiceCliente, CodiceAAMS";
		sql += " order by Descrizione";

        Cursor c = db.rawQuery(sql, StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		c.moveToFirst();
		while (c.isAfterLast() == false) {

			RigaStatistica rs=new RigaStatistica();
			// Id holds the CodiceAAMS column, not the row id. Because grouping is by client and
			// code, the same product appears once per client.
			rs.Id = c.getInt(3);
			rs.Descrizione = c.getString(4);
			rs.Quantita= c.getInt(5);
			mytestList.add(rs);
			c.moveToNext();
		}
		if (!c.isClosed())
		    c.close();
		return mytestList;
	}

}
