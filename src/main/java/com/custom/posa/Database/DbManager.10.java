package com.custom.posa.Database;

import android.content.res.Resources;
import android.database.Cursor;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.LinkedList;

public class DbManager {
    public DbWrapper db;

    public LinkedList<RigaStatistica> StatFatturatoTotaleDettaglio(Calendar da, Calendar a,boolean raggruppaperOra,String selectScontrini,Resources resources)
    {
        LinkedList<RigaStatistica> lista = new LinkedList<RigaStatistica>();

        String select_totali;

        // with hourly grouping the hour is selected as column "ora"
        if (raggruppaperOra)
            select_totali = "select documento, SUM(p.buonosconto+p.contanti+p.credito+p.bancomat+p.buonipasto+p.CarteDICredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)"
                    + "+coalesce(p.pagamento_bonifico,0)+coalesce(p.sconto_a_pagare, 0)+coalesce(p.postepay,0)+coalesce(p.CreditoServizi,0)+coalesce(p.rounded,0)+coalesce(p.ChipCard*0.01, 0)+coalesce(p.custom_pay*0.01, 0)), COUNT(id_storicoconti)   ,strftime ('%H',data) ora ";
        else
            select_totali = "select documento, SUM(p.buonosconto+p.contanti+p.credito+p.bancomat+p.buonipasto+p.CarteDICredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)"
                    + "+coalesce(p.pagamento_bonifico,0)+coalesce(p.sconto_a_pagare, 0)+coalesce(p.postepay,0)+coalesce(p.CreditoServizi,0)+coalesce(p.rounded,0)+coalesce(p.ChipCard*0.01, 0)+coalesce(p.custom_pay*0.01, 0)), COUNT(id_storicoconti)  ";

        String statistiche;
        // With UsaOraSuStat the range is compared down to the minute, otherwise by date only. Both
        // ends are inclusive.
        if(StaticState.UsaOraSuStat)
            statistiche = select_totali + " FROM pagamenti p\tINNER JOIN  storicoconti s\tON  p.ID_Pagamenti=s.ID_Pagamenti  WHERE Documento  in(" + selectScontrini
                    + ")  and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)  AND (s.Card IS NULL OR s.Card = 0) "
                    + " GROUP BY documento";
        else
            statistiche = select_totali + " FROM pagamenti p\tINNER JOIN  storicoconti s\tON  p.ID_Pagamenti=s.ID_Pagamenti WHERE Documento  in(" + selectScontrini
                    + ") and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a)  AND (s.Card IS NULL OR s.Card = 0) "
                    + " GROUP BY documento";

        // Appending the hour turns the grouping into GROUP BY documento, hour. This has to follow
        // the GROUP BY clause that ends the string, and it is ordered by the "ora" alias that only
        // the hourly select defines.
        if (raggruppaperOra)
            statistiche = statistiche + "  ,strftime ('%H',data) order by ora ";

        Cursor c;
        // Each parameter helper must be paired with the same UsaOraSuStat branch that built the
        // SQL, so that @da and @a are compared at the matching precision.
        if(StaticState.UsaOraSuStat)
            c = db.rawQuery(statistiche, getStatRangeDateTimeParams(da, a));
        else
            c = db.rawQuery(statistiche, getStatRangeParams(da, a));

        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
        {
            RigaStatistica riga = new RigaStatistica();
            riga.Id = 0;
            if (raggruppaperOra)
                riga.Descrizione = "H:"+c.getString(3) +" - " +  c.getString(0);
            else
                riga.Descrizione = c.getString(0);
            riga.Importo = Converti.ArrotondaEccessoDouble(c.getDouble(1));
            // COUNT is read as text and parsed into a double.
            riga.Quantita = Double.parseDouble(c.getString(2));
            // Document types are matched ignoring case. A type with no match keeps its raw
            // database value as the label.
            if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.preconto.toString()))
                riga.Descrizione = resources.getString(R.string.PRECONTO);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.scontrino.toString()))
                riga.Descrizione = resources.getString(R.string.SCONTRINO);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura.toString()))
                riga.Descrizione = resources.getString(R.string.FATTURA);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura_buoni_pasto.toString()))
                riga.Descrizione = resources.getString(R.string.FATTURA_BUONI_PASTO);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.fattura_riepilogativa.toString()))
                riga.Descrizione = resources.getString(R.string.FATTURA_RIEPILOGATIVA);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.prelievo.toString()))
                riga.Descrizione = resources.getString(R.string.prelievo);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.versamento.toString()))
                riga.Descrizione = resources.getString(R.string.versamento);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.buonoSconto.toString()))
                riga.Descrizione = resources.getString(R.string.buono_sconto);
            else if(riga.Descrizione.equalsIgnoreCase(Scontrino.TipoDocumento.scontrino_dematerializzato.toString()))
                riga.Descrizione = resources.getString(R.string.dema_ticket);


            lista.add(riga);

        }
        if(!c.isClosed())
            c.close();

        return lista;
    }

    public LinkedList<RigaStatistica> StatFatturatoTotaleDettaglioSimple(Calendar da, Calendar a,boolean raggruppaperOra,String selectScontrini,Resources resources)
    {
        LinkedList<RigaStatistica> lista = new LinkedList<RigaStatistica>();

        String statistiche;

        Cursor c;

        if(StaticState.UsaOraSuStat)
        {
            // This sums only importototaleiva1 from storicoconti, with no join to payments and no
            // Card filter.
            statistiche ="select documento, SUM(importototaleiva1), COUNT(id_storicoconti)  "+" from storicoconti WHERE Documento  in("+selectScontrini
                    +")  and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) "
                    + " GROUP BY documento";
            c = db.rawQuery(statistiche, getStatRangeDateTimeParams(da, a));
        }
        else
        {
            statistiche ="select documento, SUM(importototaleiva1), COUNT(id_storicoconti)  "+" from storicoconti WHERE Documento  in("+selectScontrini
                    +") and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) "
                    + " GROUP BY documento";
            c = db.rawQuery(statistiche, getStatRangeParams(da, a));
        }

        // Each document type produces two rows: first the summed amount, then the count, which is
        // also stored in Importo.
        for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
        {
            RigaStatistica riga = new RigaStatistica();
            String tipo=c.getString(0);

            // Rows with a NULL documento are skipped entirely.
            if (tipo==null)
                continue;
            // Unlike the detailed method, this comparison is case-sensitive.
            if(tipo.equals(Scontrino.TipoDocumento.fattura.toString()))
                riga.Descrizione=resources.getString(R.string.totale_fatture);
            else if(tipo.equals(Scontrino.TipoDocumento.scontrino.toString()))
                riga.Descrizione=resources.getString(R.string.totale_scontrini);
            else
                riga.Descrizione=tipo;
            riga.Importo = c.getDouble(1);
            lista.add(riga);

            riga = new RigaStatistica();
            if(tipo.equals(Scontrino.TipoDocumento.fattura.toString()))
                riga.Descrizione=resources.getString(R.string.totale_num_fatture);
            else if(tipo.equals(Scontrino.TipoDocumento.scontrino.toString()))
                riga.Descrizione=resources.getString(R.string.totale_num_scontrini);
            else
                riga.Descrizione="Num. "+tipo;
            riga.Importo = c.getDouble(2);
            lista.add(riga);
        }
        if(!c.isClosed())
            c.close();

        return lista;
    }
}
