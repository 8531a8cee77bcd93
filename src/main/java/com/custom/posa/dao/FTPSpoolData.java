package com.custom.posa.dao;

public class FTPSpoolData {
    public int Id;
    public String DocumentName;//	String	yes
    public String DocumentBody;//	String	yes

    public String CreationDate;//	String	yes
    public String SendingDate;//	String	no

    /**
     * Codes from 0 to 4 as listed here.
     */
    public int Status;//	int	yes	0=No trasmesso, 1= Inviato positivamente,
    // 2=Non inviato locale, 3= File troppo grosso per ftp, 4= File vuoto o null.
    public String Deleted;//	String	yes	'1'	0 = file non rimosso, 1= file rimosso dallo spool locale

    public FTPSpoolData() {

    }

    /**
     * Copies every field into a new instance. All the fields are ints or immutable Strings, so the
     * copy is independent.
     */
    public FTPSpoolData getCloned() {
        FTPSpoolData ritornare= new FTPSpoolData();
        ritornare.Id =Id;
        ritornare.DocumentName =DocumentName;
        ritornare.DocumentBody =DocumentBody;
        ritornare.CreationDate =CreationDate;
        ritornare.SendingDate =SendingDate;
        ritornare.Status =Status;
        ritornare.Deleted =Deleted;
        return ritornare;
    }

    /**
     * Returns null when DocumentName is unset.
     */
    public String toString() {
        return DocumentName;
    }

}
