/*
 * A stored bill record for archive lists: date, document type, totals, progressive number,
 * customer and table name. It answers ArchiviBase lookups by id, customer name and per-column
 * text.
 */
package com.custom.posa.dao;

import com.custom.posa.utils.Converti;

import java.util.Date;

public class StoricoConti extends ArchiviBase {
    public Date Data;
    public Scontrino.TipoDocumento Documento;
    public long ID_Pagamenti;
    public long ID_StoricoConti;
    public double ImportoTotaleIVA1;
    public long NProgressivo;
    public String NomeCliente;
    public String NomeTavolo;
    public int idTavolo;

    @Override // com.custom.posa.dao.ArchiviBase
    public int getID() {
        // Narrows the long id to int, so values outside int range wrap.
        return (int) this.ID_StoricoConti;
    }

    @Override // com.custom.posa.dao.ArchiviBase
    public String getSearchable() {
        return this.NomeCliente;
    }

    @Override // com.custom.posa.dao.ArchiviBase
    public String getFieldAt(int i) {
        // Column 0 gives the document type, 1 the date via Converti.dateToString, 2 the customer
        // name, and any other index the total formatted by Converti.ArrotondaEccesso.
        return i != 0 ? i != 1 ? i != 2 ? Converti.ArrotondaEccesso(this.ImportoTotaleIVA1) : this.NomeCliente : Converti.dateToString(this.Data) : this.Documento.toString();
    }
}
