package com.custom.posa.printers;

import android.annotation.SuppressLint;
import com.custom.posa.NonFiscalConnection.CommPort;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Timer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Print jobs are built as a list of integer codes, turned into bytes with
 * Converti.IntArrayToPrinterByteArray and written to commPort. The static command arrays are
 * shared by every instance and must be assigned before any print or query.
 */
@SuppressLint("DefaultLocale")
public class StampanteGenerica extends PrinterDriver
{
    public static long delayMillis;
    public static Integer[] Cmd_AcousticBuzz;
    public static Integer[] Cmd_RigaNormale;
    public static Integer[] Cmd_RigaDoppiaGrass;
    public static Integer[] Cmd_RigaMediaGrass;

    public static Integer[] Cmd_PrintAndFeed;
    public static Integer[] Cmd_PaperCut;
    public static Integer[] Cmd_CashDrawerOpen;

    public static Integer[] Cmd_Newline;
    public static Integer[] Cmd_cover_status;

    public static Integer[] Cmd_GetFwVer;

    public static Integer[] Cmd_GSI_1byte;
    public static Integer[] Cmd_GSI_2byte;

    /**
     * This is the print width in columns. 27 is used until getPrinterWidth replaces it.
     */
    public int larghezza = 27;
    public ArrayList buffer=new ArrayList();
    public DatiStampante datiStampante;
    public ComandiStampante comandi;
    public CommPort commPort;

    /**
     * This sends Cmd_cover_status and waits up to 4500 ms for a one-byte reply. It returns 0 when
     * the reply has neither bit 2 nor bit 5 set.
     */
    public final int readCoverStatus() throws IOException 
    {
    	byte[] data=new byte[256];

        Timer mTimer=new Timer();

        mTimer.Set(1500);//ms
        mTimer.Start();

        ArrayList byteBuffer=new ArrayList();

        Timer TimerTxRx=new Timer();
        TimerTxRx.Set(4500);//ms
        TimerTxRx.Start();

        byteBuffer.clear();//command buffer
        writeOutputStream(byteBuffer,Cmd_cover_status);

        int status=-1;
        Integer[] dest = new Integer[byteBuffer.size()];
        byteBuffer.toArray(dest);

        byte[] outputBuffer=Converti.IntArrayToPrinterByteArray(dest,false);
        int len = readResponse(this.commPort, outputBuffer, data, TimerTxRx,1 , 20);
        if (len != 0 && len == 1)
        {
            status=0;
            // Bit 5 is tested after bit 2, so when both are set the status is 21, not 19. Any
            // reply that is not exactly one byte leaves the status at -1.
            if( (data[0] & 0x04) != 0)//Bit 2
                status=19;
            if( (data[0] & 0x20) != 0)//Bit 5
                status=21;
        }

        return status;
    }

    /**
     * This returns the status byte or bytes in hex, a ':' and the firmware version, each part
     * empty when not read.
     */
    public String getInfoNf() throws IOException
    {
        String edg = "";
        boolean edgOk=false;
        byte []data=new byte[4];
        int len;

        Timer mTimer=new Timer();

        byte stat1=(byte)0xFF, stat2=(byte)0xFF;

        mTimer.Set(3000);//ms
        mTimer.Start();

        Integer outputBuffer[];
        byte[] buf;
        ArrayList byteBuffer=new ArrayList();

        writeOutputStream(byteBuffer,Cmd_GSI_1byte);
        outputBuffer = new Integer[byteBuffer.size()];
        outputBuffer=(Integer[])byteBuffer.toArray(outputBuffer);
        buf=Converti.IntArrayToPrinterByteArray(outputBuffer,false);

        // One 3000 ms timer covers the status request, the fallback and the firmware request. If
        // the first steps use it up, the firmware query is skipped and the string after ':' stays
        // empty.
        len=sendAndCheck(this.commPort,buf,data,mTimer,1);
        if (mTimer.Expired() || len <= 0)
        {
            edgOk = false;
        }
        // else byte writing was successful
        else if ((stat1=data[0]) != -1)
        {
            edgOk = true;
        }
        else
        { // Gs i 1 doesn't work, use Gs i 2
            byteBuffer.clear();
            writeOutputStream(byteBuffer,Cmd_GSI_2byte);
            outputBuffer = new Integer[byteBuffer.size()];
            outputBuffer=(Integer[])byteBuffer.toArray(outputBuffer);
            buf=Converti.IntArrayToPrinterByteArray(outputBuffer,false);
            len=sendAndCheck(this.commPort,buf,data,mTimer,2);
            if(len>1)
            {
                stat1=data[0];
                stat2=data[1];
                edgOk = true;
            }
        }

        // firmware version read from the printer
        String fwStringRead="";
        // get NFP Firmware
        if(!mTimer.Expired())
        {
            byteBuffer.clear();
            writeOutputStream(byteBuffer,Cmd_GetFwVer);
            outputBuffer = new Integer[byteBuffer.size()];
            outputBuffer=(Integer[])byteBuffer.toArray(outputBuffer);
            buf=Converti.IntArrayToPrinterByteArray(outputBuffer,false);

            // without a valid status byte 4 bytes are expected, else 1
            if (stat1 == (byte)0xFF)
                len = sendAndCheck(this.commPort,buf, data,mTimer, 4);
            else
                len = sendAndCheck(this.commPort,buf, data,mTimer, 1);

            // The four-byte firmware reply is decoded from the whole data array, so all 4 bytes
            // form the string. A single byte is shown as two hex digits.
            if(len>=4)
                fwStringRead=new String(data, "UTF-8");
            else if(len==1)
                fwStringRead = String.format("%02X", data[0]);
        }

        if (edgOk)
        {
            // The result looks like "0x12:" plus the firmware for one status byte, or "0x12 0x34:"
            // plus the firmware for two. It is just ":" when no status or firmware was read.
            edg=(stat2==(byte)0xFF)?String.format("0x%02X", stat1):
                    String.format("0x%02X 0x%02X", stat1, stat2);
        }
        return edg+":"+fwStringRead;
    }

    /**
     * The value is padded to the columns left after the label. At 27 columns with a 6-character
     * label, that is 21 columns.
     */
    public final String buildLabelLine(String label, String value) 
    {
        return new StringBuilder(label).append(padLeft(value, larghezza - label.length(), ' ')).toString();
    }

    /**
     * This prints the receipt to commPort, optionally opening the cash drawer first, and returns
     * the mapped result of saving the record.
     */
    public final StampanteListener.RispostaStampante printReceipt(boolean apriCassetto) throws IOException
    {
        Scontrino scontrino=datiStampante.scontrino;
        // The status is read before anything else. Any nonzero value returns without sending a
        // byte, and this happens even when scontrino is null.
        int IntegerStatus=readCoverStatus();
        if(IntegerStatus!=0)
            return fromErrorCode(IntegerStatus);

        // larghezza is a field, so the width read here persists for later calls. With Carta60mm
        // set, the value left by earlier calls is used, which starts at 27.
        if(!datiStampante.Carta60mm)
            larghezza=getPrinterWidth();

        if(scontrino==null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;

        ArrayList byteBuffer=new ArrayList();

        if(apriCassetto)
            writeOutputStream(byteBuffer,Cmd_CashDrawerOpen);

        writeOutputStreamHeaderInt(byteBuffer,larghezza);
        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        printCustomerCentered(byteBuffer,scontrino.getCliente());
        scontrino.getProgressivoScontrino();
        String nonFiscal = resource.getString(R.string.buono_sconto);

        writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
        writeOutputStream(byteBuffer,padLeft(" ",larghezza-nonFiscal.length(),' ')+nonFiscal);
        writeOutputStream(byteBuffer,Cmd_RigaNormale);
        writeOutputStream(byteBuffer,Cmd_Newline);

        if(scontrino.getTavolo()!=null)
        {
            String tavolo=resource.getString(R.string.Tavolo)+": "+scontrino.getTavolo().getDescrizione();
            writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
            writeOutputStream(byteBuffer,padLeft(" ",larghezza-tavolo.length(),' ')+tavolo);
            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStream(byteBuffer,Cmd_RigaNormale);
            writeOutputStream(byteBuffer,padLeft("-",larghezza,'-'));
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        Date date=new Date();
        // The device clock is shifted back by StaticState.DateMillisDiff milliseconds before
        // formatting. The multiplication by 1L makes the subtraction run in long arithmetic.
        date.setTime(date.getTime()-(StaticState.DateMillisDiff*1L));
        String testo=resource.getString(R.string.Data)+": "+Converti.printableFormatFormat().format(date);
        writeOutputStream(byteBuffer,Cmd_RigaNormale);
        writeOutputStream(byteBuffer,padLeft(" ",larghezza-testo.length(),' ')+testo);
        writeOutputStream(byteBuffer,Cmd_Newline);

        writeOutputStream(byteBuffer,padLeft("-",larghezza,'-'));
        writeOutputStream(byteBuffer,Cmd_Newline);

        // holds the date line until a printed row replaces it; written again below the rows
        String valore=testo;

        for (int i = 0; i < scontrino.Righe.size(); i++) 
        {
            RigaScontrino riga = scontrino.Righe.get(i);

            // A row prints only if it is not a separator or Monopoli article and has a positive
            // price, a gift quantity (getOmaggio) above zero, or a zero price while NoStampaSeZero
            // is off. Negative-price rows with no gift quantity are always skipped.
            if (riga.IsSeparatore() || riga.IsArticoloMonopoli()
                    || !((riga.getPrezzo() == 0 && !StaticState.Impostazioni.NoStampaSeZero)
                    || riga.getPrezzo() > 0 || riga.getOmaggio() > 0))
                continue;

            valore=Converti.ArrotondaEccesso(riga.getPrezzo());
            String qta=Converti.intero(riga.Qta);

            String descrizione;
            writeOutputStream(byteBuffer,Cmd_RigaNormale);

            writeOutputStream(byteBuffer,padRight(qta,3));

            if (StaticState.Impostazioni.UsaCategoriaInStampa)
                descrizione = riga.articoli_data.categoria_data.Descrizione;
            else
                descrizione = riga.Descrizione;

            // Each row has 3 columns of quantity, larghezza - 9 columns of description and
            // padding, and 6 columns of price, for larghezza in total. At 27 that is 3 + 18 + 6.
            int offset=9;
            // A description longer than larghezza - 9 is cut to larghezza - 10. At 27 columns, a
            // 25-character description becomes 17 characters, followed by 1 padding column.
            if (descrizione.length() > (larghezza - offset))
                descrizione = descrizione.substring(0, larghezza - (offset+1));

            if(descrizione.length()==18)
            {
                writeOutputStream(byteBuffer,padRight(descrizione,((larghezza-descrizione.length())-offset)));
            }
            else
            {
                writeOutputStream(byteBuffer,new StringBuilder(descrizione).append(padRight(" ",(larghezza-descrizione.length())-offset)).toString());
            }


            // The price is right-aligned in a 6-column field.
            writeOutputStream(byteBuffer,padLeft(" ",6-valore.length(),' ')+valore);
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        scontrino.getImporto();

        writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
        writeOutputStream(byteBuffer,padLeft(" ",larghezza-valore.length(),' ')+valore);
        writeOutputStream(byteBuffer,Cmd_Newline);

        for (int k = 0; k < 3; k++) 
        {
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        if (StaticState.OperatoreCorrente != null) 
        {
            Operatore operatore = StaticState.OperatoreCorrente;

            writeOutputStream(byteBuffer,Cmd_RigaNormale);
            writeOutputStream(byteBuffer,resource.getString(R.string.Operatore)+": "+operatore.Nome);
            writeOutputStream(byteBuffer,Cmd_Newline);
        }

        writeOutputStream(byteBuffer,padLeft(StaticState.Impostazioni.MachineName,larghezza,' '));
        writeOutputStream(byteBuffer,Cmd_PrintAndFeed);
        // The raw value 8 is added as a single int right after Cmd_PrintAndFeed and before the cut
        // command. Keep the three in this order.
        byteBuffer.add((int)8);
        writeOutputStream(byteBuffer,Cmd_PaperCut);
        writeOutputStream(byteBuffer,Cmd_AcousticBuzz);

        // The whole job goes out in one write followed by a flush.
        byte outputBuffer[]=Converti.IntArrayToPrinterByteArray((Integer[])byteBuffer.toArray(new Integer[byteBuffer.size()]),false);
        commPort.write(outputBuffer,0,outputBuffer.length);
        commPort.flush();
        // The same integer buffer that was sent to the printer is passed to saveDgfeRecord. Its
        // return code, not the write, decides the result.
        int returnValue=saveDgfeRecord(byteBuffer,scontrino);
        return fromErrorCode(returnValue);
    }

    @SuppressLint("DefaultLocale")
    public final StampanteListener.RispostaStampante printReservations() throws IOException
    {
        padLeft("-",getPrinterWidth(),'-');

        Scontrino scontrino=datiStampante.scontrino;
        int IntegerStatus=readCoverStatus();
        if(IntegerStatus!=0)
            return fromErrorCode(IntegerStatus);

        if(!datiStampante.Carta60mm)
            larghezza=getPrinterWidth();

        if(scontrino==null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;


        ArrayList byteBuffer=new ArrayList();
        writeOutputStreamHeaderInt(byteBuffer,larghezza);
        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        writeOutputStream(byteBuffer,Cmd_RigaDoppiaGrass);

        String title=resource.getString(R.string.Elenco_Prenotazioni);
        if(scontrino.getStatisticeHasPreconto())
            title=title+" (*)";

        writeOutputStream(byteBuffer,title);
        writeOutputStream(byteBuffer,Cmd_RigaNormale);

        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStreamSeparatorLine(byteBuffer,larghezza);

        for (int k = 0; k < scontrino.getStatistiche().size(); k++)
        {
            RigheStatistiche righeStatistica = (RigheStatistiche) scontrino.getStatistiche().get(k);

            String colonnaTavoli=resource.getString(R.string.Tavolo);
            String colonnaOra=resource.getString(R.string.Ora);
            String colonnaCameriere=resource.getString(R.string.prenota_string_input_name);

            if(righeStatistica.Descrizione != null && righeStatistica.Descrizione.length() > 0)
            {
                writeOutputStreamSeparatorLine(byteBuffer,larghezza);
                writeOutputStream(byteBuffer,Center(righeStatistica.Descrizione.toUpperCase(),larghezza));
                writeOutputStream(byteBuffer,Cmd_Newline);
            }

            // The header takes 10 + 10 + 20 = 40 columns whatever larghezza is.
            writeOutputStream(byteBuffer,padRight(colonnaTavoli,10)+padRight(colonnaOra,10)+padRight(colonnaCameriere,20));
            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStreamSeparatorLine(byteBuffer,larghezza);
            String totale=resource.getString(R.string.Totale);
            totale=totale+" "+StaticState.Impostazioni.DescrizioneValuta;

            for (int m = 0; m < righeStatistica.Righe.size(); m++)
            {
                RigaStatistica riga = righeStatistica.Righe.get(m);
                if(riga.Descrizione != null)
                {
                    if(riga.Descrizione != totale)
                    {
                        writeOutputStream(byteBuffer,buildNonFiscalItemPreno(riga));
                    }
                }
            }//fine del ciclo di righe

            writeOutputStreamSeparatorLine(byteBuffer,larghezza);

            writeOutputStream(byteBuffer,Cmd_Newline);
        }//fine del ciclo di stampe

        writeOutputStream(byteBuffer,padLeft(StaticState.Impostazioni.MachineName,larghezza,' '));
        writeOutputStream(byteBuffer,Cmd_PrintAndFeed);
        byteBuffer.add((int)8);
        writeOutputStream(byteBuffer,Cmd_PaperCut);
        writeOutputStream(byteBuffer,Cmd_AcousticBuzz);

        byte outputBuffer[]=Converti.IntArrayToPrinterByteArray((Integer[])byteBuffer.toArray(new Integer[byteBuffer.size()]),false);
        commPort.write(outputBuffer,0,outputBuffer.length);
        commPort.flush();
        // After a successful status check this always reports code 0 once the bytes are written.
        return fromErrorCode(0);
    }

    @SuppressLint("DefaultLocale")
    public final StampanteListener.RispostaStampante printReservedSlip() throws IOException
    {
        String title;
        padLeft("-",getPrinterWidth(),'-');

        Scontrino scontrino=datiStampante.scontrino;
        int IntegerStatus=readCoverStatus();
        if(IntegerStatus!=0)
            return fromErrorCode(IntegerStatus);

        if(!datiStampante.Carta60mm)
            larghezza=getPrinterWidth();

        if(scontrino==null)
            return StampanteListener.RispostaStampante.DOC_EMPTY;


        ArrayList byteBuffer=new ArrayList();
        writeOutputStreamHeaderInt(byteBuffer,larghezza);
        writeOutputStream(byteBuffer,Cmd_Newline);

        writeOutputStream(byteBuffer,Cmd_RigaDoppiaGrass);

        title=resource.getString(R.string.RISERVATO);

        if(scontrino.getStatisticeHasPreconto())
            title=title+" (*)";

        // The title is centered on a fixed 32 columns, not on larghezza.
        writeOutputStream(byteBuffer,Center(title,32));

        writeOutputStream(byteBuffer,Cmd_RigaNormale);
        writeOutputStream(byteBuffer,Cmd_Newline);
        writeOutputStream(byteBuffer,padLeft("-",larghezza,'-'));
        writeOutputStream(byteBuffer,Cmd_Newline);


        for (int k = 0; k < scontrino.getStatistiche().size(); k++)
        {
            RigheStatistiche righeStatistica = (RigheStatistiche) scontrino.getStatistiche().get(k);


            String colonnaTavoli=resource.getString(R.string.Tavolo);
            String colonnaOra=resource.getString(R.string.Ora);
            String colonnaCameriere=resource.getString(R.string.Note);

            if(righeStatistica.Sala != null && righeStatistica.Sala.length() > 0)
            {
                writeOutputStream(byteBuffer,Center(righeStatistica.Sala.toUpperCase(),larghezza));
                writeOutputStream(byteBuffer,Cmd_Newline);
            }

            if(righeStatistica.Descrizione != null && righeStatistica.Descrizione.length() > 0)
            {
                writeOutputStream(byteBuffer,Center(righeStatistica.Descrizione.toUpperCase(),larghezza));
                writeOutputStream(byteBuffer,Cmd_Newline);
            }

            writeOutputStream(byteBuffer,padRight(colonnaTavoli,10)+padRight(colonnaOra,10)+padRight(colonnaCameriere,20));
            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStreamSeparatorLine(byteBuffer,larghezza);
            String totale=resource.getString(R.string.Totale);
            totale=totale+" "+StaticState.Impostazioni.DescrizioneValuta+" ";

            for (int m = 0; m < righeStatistica.Righe.size(); m++)
            {
                RigaStatistica riga = righeStatistica.Righe.get(m);

                if(riga.Descrizione != null)
                {
                    if(riga.Descrizione != totale)
                    {
                        // description holds "time|name"
                        String info[]=riga.Descrizione.split("\\|");


                        writeOutputStream(byteBuffer,Cmd_RigaDoppiaGrass);
                        writeOutputStream(byteBuffer,resource.getString(R.string.Data)+" "+riga.Date);

                        writeOutputStream(byteBuffer,Cmd_Newline);
                        writeOutputStream(byteBuffer,resource.getString(R.string.Ora)+" "+info[0]);

                        writeOutputStream(byteBuffer,Cmd_Newline);
                        writeOutputStream(byteBuffer,resource.getString(R.string.Nome)+" "+info[1]);
                        writeOutputStream(byteBuffer,Cmd_RigaNormale);

                        writeOutputStream(byteBuffer,Cmd_Newline);
                    }
                }
            }//fine del ciclo di righe

            writeOutputStreamSeparatorLine(byteBuffer,larghezza);
        }//fine del ciclo di stampe

        writeOutputStream(byteBuffer,Cmd_PrintAndFeed);
        byteBuffer.add((int)8);
        writeOutputStream(byteBuffer,Cmd_PaperCut);
        writeOutputStream(byteBuffer,Cmd_AcousticBuzz);

        byte outputBuffer[]=Converti.IntArrayToPrinterByteArray((Integer[])byteBuffer.toArray(new Integer[byteBuffer.size()]),false);
        commPort.write(outputBuffer,0,outputBuffer.length);
        commPort.flush();
        return fromErrorCode(0);
    }

    public final void printSplitPayment(ArrayList byteBuffer,Cliente cliente,double importoIva,double amountToPay)
    {
        // This writes nothing unless a client is given and that client uses split payment.
        if(cliente != null && cliente.isSplitPayment())
        {
            String amountToPayString=resource.getString(R.string.Iva_1)+" "+StaticState.Impostazioni.DescrizioneValuta+" ";
            String importo=Converti.ArrotondaDifetto(importoIva);
            // The label sits on the left and the amount is right-aligned. The padding is larghezza
            // minus both lengths. At 27 columns, a 10-character label and "12.50" get 12 spaces.
            writeOutputStream(byteBuffer,new StringBuilder(amountToPayString).append(padLeft(" ",larghezza-(importo.length()+amountToPayString.length()),' ')).append(importo).toString());

            amountToPayString=resource.getString(R.string.amount_to_pay)+" "+StaticState.Impostazioni.DescrizioneValuta+" ";
            importo=Converti.ArrotondaDifetto(amountToPay);
            // Only the amount-to-pay line is medium bold. Normal style is restored right after it
            // so the centered text below prints plain.
            writeOutputStream(byteBuffer,Cmd_RigaMediaGrass);
            writeOutputStream(byteBuffer,new StringBuilder(amountToPayString).append(padLeft(" ",larghezza-(importo.length()+amountToPayString.length()),' ')).append(importo).toString());
            writeOutputStream(byteBuffer,Cmd_RigaNormale);

            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStream(byteBuffer,Cmd_Newline);

            writeOutputStream(byteBuffer,Center(resource.getString(R.string.splitpayment_article_p0).toUpperCase(),larghezza));
            writeOutputStream(byteBuffer,Center(resource.getString(R.string.splitpayment_article_p1).toUpperCase(),larghezza));
            writeOutputStream(byteBuffer,Center(resource.getString(R.string.splitpayment_article_p2).toUpperCase(),larghezza));

            writeOutputStream(byteBuffer,Cmd_Newline);
            writeOutputStream(byteBuffer,Cmd_Newline);
        }
    }

}
