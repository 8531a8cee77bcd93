/*
 * Mutable data holder made of public fields: connection strings, string arrays, display lines,
 * flags, a date range, a Scontrino, two integer lists, counters, and payment and licence objects,
 * plus one private QR string reached only through its getter and setter. There are two ways to
 * copy it. cloneDati pulls a fixed subset of fields from another instance into this one and
 * refills its own lists. clone returns a shallow copy that shares every referenced object with the
 * original.
 */
package com.custom.posa.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatiStampante implements Cloneable {
    public int id;
    public String ip;
    public String porta;
    public String []  intesta_ecr;
    public String []  display_ecr;
    public String []  tab_Iva_ecr;
    public String []  footer_message;
    public String display_line1;
    public String display_line2;
    public boolean ristampa;
    public boolean vai;
    public boolean Carta60mm;
    public boolean IsConti;
    public String Descrizione;
    public Scontrino scontrino;
    public Date daData;
    public Date aData;
    public String ticketData;
    public boolean Stampante_cut;
    public String Stampante_message;
    public int NumCopieComanda;//num di copie x ogni comanda
    public String ModuloComanda;//modulo da usare per le comande, "" non si usa
    public int  IdModuloComanda;//id del modulo da usare per le comande
    public boolean StampaIntestazionsuComande;//se devo stampare l'intestazine su comande
    public boolean StampaIntestazioneSuPreconto;//se devo stampare l'intestazine su conti o preconti
    public boolean StampaIntestazioneSuDocumenti;//se devo stampare l'intestazine su conti o preconti
    public boolean SpostamentoTavolo;//se è lo stamapnte si spostamento tavolo
    public List<Integer> listErr_comande;
    public List<Integer> listErr_storni;
    public int progressivoComandaSaved;
    public PaymentInfo payment_info;
    public int RiepStornoDone;
    public int RiepCmndDone;

    public double rounded; //è il valore fisico da andare a stampare nell'importo

    public long spoolId;
    public String codeSecureKey;
    private String qrcode_payment;
    public PosaLicenceInfo.SecureKeyType typeGettedSecureKey;
    public PosaLicenceInfo posaLicenseSecureKey;

    /**
     * Both dates start at the moment of construction, and progressivoComandaSaved starts at -1.
     * ip, porta, the arrays, the display lines, Descrizione, scontrino, ticketData, spoolId,
     * codeSecureKey and the licence fields stay at Java defaults (null or 0). The two error lists
     * are created here, and cloneDati needs them to be non-null.
     */
    public DatiStampante() {
        id = 0;
        ristampa = false;
        vai = false;
        Carta60mm = false;
        IsConti = false;
        daData = new Date();
        aData = new Date();
        NumCopieComanda=0;
        ModuloComanda="";
        IdModuloComanda=0;
        StampaIntestazionsuComande = false;
        StampaIntestazioneSuPreconto = false;
        StampaIntestazioneSuDocumenti = false;
        SpostamentoTavolo = false;
        listErr_comande = new ArrayList<>();
        listErr_storni = new ArrayList<>();
        progressivoComandaSaved = -1;
        payment_info = null;
        RiepStornoDone = 0;
        RiepCmndDone = 0;
        Stampante_cut = false;
        Stampante_message = "";
        rounded = 0;//è il valore fisico da andare a stampare nell'importo
    }

    /**
     * Arrays, scontrino, payment_info and both dates are assigned by reference, so the two objects
     * then share them. Fields not assigned here keep this object's current values: rounded,
     * Stampante_message, spoolId, codeSecureKey, the licence fields and the QR string. The source
     * and its lists must be non-null.
     */
    public void cloneDati(DatiStampante o) {
        ip = o.ip;
        porta = o.porta;
        intesta_ecr = o.intesta_ecr;
        display_ecr = o.display_ecr;
        tab_Iva_ecr = o.tab_Iva_ecr;
        footer_message = o.footer_message;
        display_line1 = o.display_line1;
        display_line2 = o.display_line2;
        scontrino = o.scontrino;
        id = o.id;
        ristampa = o.ristampa;
        vai = o.vai;
        Carta60mm = o.Carta60mm;
        IsConti = o.IsConti;
        Descrizione = o.Descrizione;
        daData=o.daData;
        aData=o.aData;
        Stampante_cut = o.Stampante_cut;
        NumCopieComanda = o.NumCopieComanda;
        ModuloComanda = o.ModuloComanda;
        IdModuloComanda = o.IdModuloComanda;
        StampaIntestazionsuComande = o.StampaIntestazionsuComande;
        StampaIntestazioneSuPreconto = o.StampaIntestazioneSuPreconto;
        StampaIntestazioneSuDocumenti = o.StampaIntestazioneSuDocumenti;
        SpostamentoTavolo = o.SpostamentoTavolo;
        // The lists are cleared and refilled rather than reassigned, so this object keeps its own
        // list instances and later changes to the source lists do not appear here.
        listErr_comande.clear();
        for (int i=0;i<o.listErr_comande.size();i++){
            listErr_comande.add(o.listErr_comande.get(i));
        }
        listErr_storni.clear();
        for (int i=0;i<o.listErr_storni.size();i++){
            listErr_storni.add(o.listErr_storni.get(i));
        }
        progressivoComandaSaved = o.progressivoComandaSaved;
        payment_info = o.payment_info;
        RiepStornoDone = o.RiepStornoDone;
        RiepCmndDone = o.RiepCmndDone;
        ticketData = o.ticketData;

    }

    /**
     * This works because the class implements Cloneable. Object.clone copies each field as is, so
     * the clone and the original share both error lists, the arrays and all referenced objects,
     * and a change to a list through one shows in the other.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }


    public String getQRcodePayment() {
        return qrcode_payment;
    }

    public void setQRcodePayment(String qr) {
        qrcode_payment = qr;
    }
}
