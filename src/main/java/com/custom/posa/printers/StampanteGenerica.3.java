package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.NonFiscalConnection.CommPortUart;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.utils.Converti;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver {

	private static final int PRINTER_WIDTH_42 = 42;					//char a riga
	private static final int PRINTER_WIDTH_48 = 48;
	private static final int PRINTER_WIDTH_50 = 50;					//per fusion
	/**
	 * Zero means the width is not computed yet; getPrinterWidth stores 42, 48 or 50 here and then
	 * returns that value without asking the printer again.
	 */
	public int printerWidthToUse = 0;								//deve valere 0 per fare il calcolo al primo accesso, poi diventa 42, 48 o 50
	
	public static Integer[] Cmd_CashDrawerOpen;
	public static Integer[] Cmd_Newline;							//avanzamento carta
	public static Integer[] Cmd_OpenPaperCover;						//apre il coperchio
	
	public DatiStampante datiStampante;
	public CommPort commPort;
	public ArrayList items = new ArrayList<>();

	public StampanteListener.RispostaStampante doPrintPosConnectorService()  {

		return doPrintPosConnectorService(false, 0, null);
	}     

 public String buildNonFiscalItemFatturaRiep(RigaScontrino scontrino)
    {
        String prezzo = Converti.ArrotondaEccesso(scontrino.getPrezzoScontato());
        String descrizione = scontrino.Descrizione;
        
        // Cutting to 30 keeps 30 - length from going negative, so the price column always starts
        // at the same place.
        if(descrizione.length() > 30)
        	descrizione = scontrino.Descrizione.substring(0, 30);   //taglio descrizione lunghe     
        //La descrizione è formattata a sinistra e riempita con spazi...
        
        return new StringBuilder().append(descrizione)
                                  .append(padRight(" ", 30 - descrizione.length(), ' '))
                                .append(padLeft(" ", 7 - prezzo.length(), ' '))
                                .append(prezzo)
                                .toString();
    }        
 
public String buildNonFiscalItemPreno(RigaStatistica scontrino)
    {   
    	String[] dati = scontrino.Descrizione.split("\\|");	//devo mettere l'escape altrimenti non riconosce split
    	
    	// Descrizione must hold at least two '|'-separated fields, because dati[1] is always read;
    	// with fewer fields this throws.
    	String sdescriz = new StringBuilder(padRight(dati[0], 10))
    			.append(dati[1])
    			.append(padRight(" ", 10 - dati[1].length()))
    			.toString();

    	// The third field is optional and is cut to 22 characters so it fits its fixed-width
    	// column.
    	if (dati.length > 2) {
    		if (dati[2].length() > 22)
    			dati[2] = dati[2].substring(0, 22);		//taglio descrizione lunghe
    		sdescriz = new StringBuilder(sdescriz)
    				.append(dati[2])
    				.append(padRight(" ", 22 - dati[2].length()))
    				.toString();
    	}
    	
        return sdescriz;
    } 
   
   /**
    * ritorna 42, 48 o 50 caratteri in base al tipo di stampante in azione
    * se non trova alcuna stampante ritorna 42 altrimenti 
    * se trova una stampante, la interroga per stabilire il tipo ed infine ritorna
    * il numero di caretteri possibili per la larghezza massima
    * @return larghezza massima della riga in caratteri
    */
    public final int getPrinterWidth()
    {
		int reldPrinterWidth = PRINTER_WIDTH_42;
		DatiStampante calledDS;

    	if(printerWidthToUse > 0)		//valore già calcolato
			return printerWidthToUse;

        calledDS = datiStampante;

		// With no printer configured this returns 42 without caching it, so every later call
		// checks again until a printer with an ip is set.
		if(calledDS == null || calledDS.ip == null)    //se non c'è la stampante
		{
			return PRINTER_WIDTH_42;
		}
		
    	// A Fusion printer is recognised from its ip alone, so it gets 50 columns without being
    	// queried.
    	if(StaticState.HWFusion && StaticState.IsFusionNF() && CommPortUart.IsFusionCom(datiStampante.ip)) 	//è una stampante Fusion
    	{
    		reldPrinterWidth = PRINTER_WIDTH_50;
    	}
    	else
    	{
    		try {

    			String xinfo = getInfoNf();

    			// Only a reply whose text before the first ':' contains "06" gives 48; an empty
    			// reply, a one-character reply or an IOException keeps 42.
    			if(!xinfo.isEmpty() && xinfo.length() > 1 && xinfo.split(":")[0].contains("06"))    //se c'è una risposta
    				reldPrinterWidth = PRINTER_WIDTH_48;

    		} catch (IOException e) {
    			//la stampante non risponde: si assume quella con carattere da 42
    		}
    	}

    	// Cached only after a printer was checked, so a query that failed is not retried.
    	printerWidthToUse = reldPrinterWidth;
	
   		return reldPrinterWidth;
    }
    
    /**
     * apre il ceretto dei contanti
     * @throws IOException
     */
    public void doApriCassetto() throws IOException
    {
        ArrayList buffer = new ArrayList();
        writeOutputStream(buffer, Cmd_CashDrawerOpen);
        byte[] bytes = Converti.IntArrayToPrinterByteArray((Integer[])buffer.toArray(new Integer[buffer.size()]), false);
        // Flush right after writing so the drawer command goes out now and does not wait in a
        // buffer.
        this.commPort.write(bytes, 0, bytes.length);
        this.commPort.flush();
    }       
    
    /**
     * apre il coperchio in modo da montare la carta
     * @throws IOException
     */
    public void doOpenPaperCover() throws IOException
    {
        ArrayList buffer = new ArrayList();
        writeOutputStream(buffer, Cmd_OpenPaperCover);
        byte[] bytes = Converti.IntArrayToPrinterByteArray((Integer[])buffer.toArray(new Integer[buffer.size()]), false);
        commPort.write(bytes, 0, bytes.length);
        commPort.flush();
    }

    
    /**
     * fa avaznare la carta
     * @throws IOException
     */
    public void doPaperFeed() throws IOException
    {
        ArrayList buffer = new ArrayList();
        writeOutputStream(buffer, Cmd_Newline);
        byte[] bytes = Converti.IntArrayToPrinterByteArray((Integer[])buffer.toArray(new Integer[buffer.size()]), false);
        this.commPort.write(bytes, 0, bytes.length);
        this.commPort.flush();
    }

}
