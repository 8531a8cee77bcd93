/*
 * Links one room, department and printer by their integer ids under a row id, with every id
 * starting at 0. clone builds a field-by-field copy, and reset clears the link but keeps the row's
 * identity.
 */
package com.custom.posa.dao;

public class StampantiSale {
    private int id = 0;
    private int id_sala = 0;
    private int id_reparto = 0;
    private int id_printer = 0;

    @Override
    public Object clone() {
        StampantiSale stampantiSale = new StampantiSale();
        stampantiSale.setId(this.id);
        stampantiSale.setIdSala(this.id_sala);
        stampantiSale.setIdReparto(this.id_reparto);
        stampantiSale.setIdPrinter(this.id_printer);
        return stampantiSale;
    }

    /**
     * Zeroes only the three link ids; id is kept, so the object still names the same row.
     */
    public void reset() {
        this.id_sala = 0;
        this.id_reparto = 0;
        this.id_printer = 0;
    }

    public int getId() {
        return this.id;
    }

    public int getIdPrinter() {
        return this.id_printer;
    }

    public int getIdReparto() {
        return this.id_reparto;
    }

    public int getIdSala() {
        return this.id_sala;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setIdPrinter(int i) {
        this.id_printer = i;
    }

    public void setIdReparto(int i) {
        this.id_reparto = i;
    }

    public void setIdSala(int i) {
        this.id_sala = i;
    }
}
