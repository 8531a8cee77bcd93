/*
 * Describes a Sala with its description, images, printer list and display flags, and exposes it to
 * ArchiviBase through its id, a search text and indexed fields.
 */
package com.custom.posa.dao;

import java.util.List;

public class Sala extends ArchiviBase {

    public int ID_Sale;
    public String Descrizione;

    public String Immagine;
    public boolean StampantePreConto;
    public boolean NascondiSfondoTavoli;

    public boolean Predefinita;


    public String IconaTavoli;
    public String ImmaginePort;

    public List<StampantiSale> mPrinters;

    public Sala(){

    }

    /**
     * The copy has ID 0 and ".copy" appended to Descrizione, and carries over only the three
     * flags. The image fields, IconaTavoli and mPrinters stay null.
     */
    public Sala getCloned(){
        Sala sb = new Sala();
        sb.ID_Sale = 0;
        sb.Descrizione = Descrizione+".copy";
        sb.StampantePreConto = StampantePreConto;
        sb.Predefinita = Predefinita;
        sb.NascondiSfondoTavoli = NascondiSfondoTavoli;
        return sb;
    }

    @Override
    public int getID() {
        return ID_Sale;
    }

    @Override
    public String getSearchable() {
        return Descrizione;
    }

    @Override
    public String getFieldAt(int index) {
        // Every index, including 0, returns Descrizione.
        switch(index){
            case 0://id
            case 1://nome
            default:
                return Descrizione;
        }
    }

}
