package com.custom.posa.CustomDrv;

import android.content.Context;
import android.content.res.Resources;

import com.custom.android.app2pay.App2Pay;
import com.custom.android.app2pay.Receipt;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.instantLottery.InstantLotteryHelper;
import com.custom.instantLottery.InstantLotteryResponseCodeDecoded;
import com.custom.instantLottery.InstantLotteryResult;
import com.custom.posa.CustomDrv.CusProtocolImpl.BarcodeFormats;
import com.custom.posa.CustomDrv.CusProtocolImpl.StileCarattere;
import com.custom.posa.Database.DbManager;
import com.custom.posa.FiscalConnection.INetPipe;
import com.custom.posa.PosPayment.PosPaymentReceipt;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.logger.clLogger;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.WineemotionUtils;
import com.google.gson.Gson;
import java.util.Date;
import java.util.List;

/**
 * Formats and sends receipt, payment, customer, footer and display text through Protocol, fitting
 * every line to lineWidth columns.
 */
public class Wrapper  {



    public Context context;
    public Resources resources;
    public clLogger logger;
    public StampanteListener printerListener;




    /**
     * Width in characters of one printed line, 44 by default; every centring, padding and
     * truncation in this class is measured against it.
     */
    public int lineWidth = 44;

    public  CusProtocolImpl Protocol;
    public INetPipe ProtocolNetPipe = null;


    public final void printReceiptLines(String receiptObjectJson) throws InterruptedException {
        // A null or empty string prints nothing.
        if (receiptObjectJson != null && receiptObjectJson.length() > 0) {
            PosPaymentReceipt receipt = null;
            try {
                receipt = new Gson().fromJson(receiptObjectJson, PosPaymentReceipt.class);
            } catch (Exception exception) {}
                if (receipt != null) {
                String lineStr = "";
                List<String> lines = receipt.getPrintLines();
                // An empty line list opens no non-fiscal document.
                if (!lines.isEmpty()) {
                    Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
                    if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                        Protocol.cmdPrintHeader();
                    }
                    String centeredLine;
                    for (int i = 0; i < lines.size(); i++) {
                        lineStr = lines.get(i);
                        centeredLine = Center(Converti.EcrStringConversion(lineStr), lineWidth);
                        Protocol.cmdPrintNonFiscalLine(centeredLine, StileCarattere.Normale);
                    }
                    Protocol.cmdFormFeed(1);
                    Protocol.cmdEndNonFiscalTransaction();
                }
            }
        }
    }

    /**
     * A null list prints nothing; an empty list still prints the header and the outcome line.
     */
    public final void printPaymentResult(List<Receipt> receiptObjects) {
        if (receiptObjects != null) {
            String lineStr = "";
            try {
                Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
                if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti) {
                    Protocol.cmdPrintHeader();
                }
                String centeredLine;
                Protocol.cmdPrintNonFiscalLine("", StileCarattere.Normale);
                // The outcome comes from the static App2Pay._resultFromFragment, which has to be
                // set before this is called.
                lineStr = App2Pay._resultFromFragment.getResult() == Cb2ResponseKUS.Result.OK ? "TRANSAZIONE ACCETTATA" : "TRANSAZIONE RIFIUTATA";
                centeredLine = Center(lineStr, lineWidth);
                Protocol.cmdPrintNonFiscalLine(centeredLine, StileCarattere.DoppiaAltezza);
                Protocol.cmdFormFeed(1);

                for (int i = 0; i < receiptObjects.size(); i++) {
                    lineStr = "";
                    String chars = receiptObjects.get(i).getChars();
                    // Unrecognised character codes print in the normal style.
                    StileCarattere whichCharSet = StileCarattere.Normale;
                    if (chars.equals(Cb2ResponseKUS.Characters.NORMALHEIGHT.getValue())) {
                        whichCharSet = StileCarattere.Normale;
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.BOLDNORMALHEIGHT.getValue())){
                        whichCharSet = StileCarattere.Grassetto;
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.BOLDDOUBLEHEIGHT.getValue())){
                        // resta lo stile normale
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.DOUBLEWIDTH.getValue())){
                        // A double-width request is printed in double height.
                        whichCharSet = StileCarattere.DoppiaAltezza;
                    }
                    else if (chars.equals(Cb2ResponseKUS.Characters.COMPRESSEDFONT.getValue())){
                        whichCharSet = StileCarattere.Condensato;
                    }
                    lineStr = receiptObjects.get(i).getText();
                    centeredLine = Center(lineStr, lineWidth);
                    Protocol.cmdPrintNonFiscalLine(centeredLine, whichCharSet);
                }
                Protocol.cmdFormFeed(1);
                Protocol.cmdEndNonFiscalTransaction();
            } catch (Exception ignored) {}
        }
    }

    public final void printWineemotionBarcode(Scontrino scontrinoToPrint) throws InterruptedException {
        if (StaticState.Impostazioni.wineEmotionEnable) {
            long WineemotionTotAmount = 0;
            boolean wineemotion = false;
            for (int i = 0; i < scontrinoToPrint.Righe.size(); i++) {
                RigaScontrino riga = scontrinoToPrint.Righe.get(i);
                Articoli a = riga.articoli_data;
                if ((a != null) && a.Wineemotion) {
                    double price = a.Prezzo1;
                    // A zero or negative quantity counts the unit price once instead of
                    // multiplying by it.
                    if (riga.Qta > 0) {
                        price = a.Prezzo1 * riga.Qta;
                    }
                    // The total is kept in hundredths, as the division by 100 when printing shows;
                    // for example Prezzo1 12.50 with Qta 2 adds 2500.
                    WineemotionTotAmount = WineemotionTotAmount + Converti.doubleToAbsoluteInteger(price, 2);
                    wineemotion = true;
                }
            }

            if (wineemotion && (WineemotionTotAmount > 0)) {
                int nextProgressive = 0;
                DbManager DB = new DbManager();
                // The progressive is read, adjusted and saved before anything is printed, so a
                // print that fails afterwards still uses up the number.
                nextProgressive = DB.GetNextProgressivoByKey("ProgrWineemotion");
                nextProgressive = WineemotionUtils.getProgressiveOK(nextProgressive);
                DB.updatePreferencesDriverProgressiveCounters("ProgrWineemotion", nextProgressive + "");
                DB.close();

                String barcode = WineemotionUtils.getBarcode(WineemotionTotAmount, nextProgressive);
                Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
                Protocol.cmdFormFeed(1);
                // The amount is padded to lineWidth minus the label length, so label and amount
                // together fill the line and the amount ends at the right edge.
                Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.item_wineemotion).toUpperCase()+PadLeft(Converti.ArrotondaEccesso((double) WineemotionTotAmount / 100),lineWidth - resources.getString(R.string.item_wineemotion).length(), ' '), StileCarattere.Normale);
                Protocol.cmdBarcode_Print(barcode, BarcodeFormats.ITF, true, 8);
                Protocol.cmdFormFeed(1);
                Protocol.cmdEndNonFiscalTransaction();

            }
        }
    }

    public final void printCustomerDetails(Cliente custData)
    {
        String lineStr = "";
        Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Spettabile_1), StileCarattere.Normale);

        if (custData.RagioneSociale != null) {
            lineStr = Converti.EcrStringConversion(custData.RagioneSociale);
            // Overlong text is cut to lineWidth minus 1 characters, 43 by default.
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.DoppiaAltezza);
        }

        if (custData.Indirizzo != null) {
            lineStr = Converti.EcrStringConversion(custData.Indirizzo);
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }

        if ((custData.CAP != null) || (custData.Comune != null) || (custData.Provincia != null)) {
            lineStr = custData.CAP + " " + Converti.EcrStringConversion(custData.Comune) + " " + custData.Provincia;
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }

        if (custData.PartitaIVA != null) {
            lineStr = "P.Iva: " + custData.PartitaIVA;
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }


        if (custData.CodiceFiscale != null) {
            lineStr = "C.F.: " + custData.CodiceFiscale;
            if (lineStr.length() > lineWidth) lineStr = lineStr.substring(0, lineWidth - 1);
            Protocol.cmdPrintNonFiscalLine(lineStr, StileCarattere.Normale);
        }

    }

    /**
     * align must not be null; "C" and "R" are matched case-sensitively and any other value
     * left-aligns. The line goes out through the fiscal footer command, not as a non-fiscal line.
     */
    public final void printFooterLine(String txt, String align){
        String textAligned = "";
        if (align.equals("C")){
            textAligned = Center(Converti.EcrStringConversion(txt), lineWidth);
        }
        else if (align.equals("R")){
            textAligned = padLeft(txt, lineWidth - txt.length());
        }
        else{
            // il default è allineato a sinistra
            textAligned = padRight(Converti.EcrStringConversion(txt), lineWidth);
        }
        Protocol.cmdPrintFiscalLine_printFooterMessage(textAligned, StileCarattere.Normale);
    }

    public boolean manageInstantLottery(Scontrino scontrinoToPrint)
    {
        boolean printed = false;
        try
        {
            boolean ticketAvailable = false;
            boolean deviceSupported = false;

            // The printer is only asked about ticket availability on a FusionF; elsewhere
            // deviceSupported stays false.
            if (StaticState.IsFusionF()){
                ticketAvailable = Protocol.doPrintCheckInstantLotteryTicketAvailable();
                deviceSupported = StaticState.Impostazioni.InstantLotteryEnabled && ticketAvailable;
            }

            if (deviceSupported)
            {
                final InstantLotteryHelper helper = new InstantLotteryHelper(context);
                final String jsonResultData = helper.getInstantLotteryPreferenceString("InstantLotteryResult", "");
                if (!jsonResultData.isEmpty()) {
                    final InstantLotteryResult result = InstantLotteryResult.fromJsonString(jsonResultData);
                    if (result != null) {
                        final String myData = Protocol.doGetInstantLotteryCbData();
                        final InstantLotteryResponseCodeDecoded rd = result.findCodeByPrinterData(myData);
                        if (rd != null){
                            InstantLotteryResult.getDateFromPrinterInstantLotteryData(myData);
                            String codeQR = rd.encode(myData);

                            Protocol.doPrintInstantLotteryCb(codeQR);
                            printed = true;
                        }
                    }
                }
            } else {
                // The log shows both conditions, so it is clear whether the setting or the missing
                // ticket stopped the draw.
                logger.lineLog("Lotteria istantanea non eseguita; enabled:" + StaticState.Impostazioni.InstantLotteryEnabled + ", ticketAvailable: " + ticketAvailable);
            }

        } catch (CusProtocolException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // true only when the QR code was sent to the printer; any exception or missing match
        // returns false.
        return printed;
    }
    /**
     * A null customer, or one without split payment, prints nothing.
     */
    public final void printSplitPaymentAmounts(Cliente custData, double VatAmount, double amountToPay) {
        if(custData == null)
            return;
        if(custData.isSplitPayment()) {
            // The amount is padded to lineWidth minus the label, a space and the currency
            // description, so it ends at the right edge.
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.Iva_1) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(Converti.ArrotondaDifetto(VatAmount),lineWidth - ((" " + StaticState.Impostazioni.DescrizioneValuta).length() + resources.getString(R.string.Iva_1).length()) , ' '), StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(resources.getString(R.string.amount_to_pay) + " " + StaticState.Impostazioni.DescrizioneValuta + PadLeft(Converti.ArrotondaDifetto(amountToPay),lineWidth - ((" " + StaticState.Impostazioni.DescrizioneValuta).length() + resources.getString(R.string.amount_to_pay).length()) , ' '), StileCarattere.DoppiaAltezza);
            Protocol.cmdFormFeed(2);
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.splitpayment_article_p0).toUpperCase(), lineWidth), StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.splitpayment_article_p1).toUpperCase(), lineWidth), StileCarattere.Normale);
            Protocol.cmdPrintNonFiscalLine(Center(resources.getString(R.string.splitpayment_article_p2).toUpperCase(), lineWidth), StileCarattere.Normale);
            Protocol.cmdFormFeed(1);
        }
    }

    public String padLeft(String str, int totalWidth) {
        if (totalWidth == 0) {
            return str; // a width of 0 is not a valid format width
        }

        return String.format("%1$" + totalWidth + "s", str);
    }
    public String padRight(String str, int totalWidth) {
        if (totalWidth == 0) {
            return str; // a width of 0 is not a valid format width
        }

        return String.format("%1$-" + totalWidth + "s", str);
    }
    public void printQRCodePostePay(String qrcode) throws InterruptedException {
        Protocol.cmdBeginNonFiscalTransaction(1, false, "0");
        Protocol.cmdFormFeed(1);
        Protocol.cmdBarcode_Print(qrcode, BarcodeFormats.QRCODE,true,20);
        Protocol.cmdFormFeed(1);
        Protocol.cmdEndNonFiscalTransaction();
    }



    public void setDisplayText(String row1, String row2, boolean clearDisplay)
    {
        // The euro sign is replaced with a space before the text goes to the display; null rows
        // are not accepted.
        row1 = row1.replace("€"," ");
        row2 = row2.replace("€"," ");
        Protocol.cmdDisplay_PrintText(row1, row2);
        // The 35-column padding only right-aligns the rows in the log and does not change what the
        // display shows.
        logger.lineLog("Stampa a Display \r\n"+PadLeft(" ", 35 - row1.trim().length(), ' ') + row1.trim()+"\r\n"+PadLeft(" ", 35 - row2.trim().length(), ' ') + row2.trim());
    }

    //Protocol METHOD IN Wrapper//
    public void doApprendimento(boolean show)
    {
        Protocol.cmdTrainingMode(show);
    }
    public void doAttivaBuffer(boolean show)
    {
        Protocol.cmdSetBufferizzata(show);
    }
    //END: Protocol METHOD IN Wrapper//

    public String doRetrieveStatus(PrinterStatus ps)
    {
        Date curDate = new Date();

        try {
            return Protocol.cmdStatusRequest(curDate, 1, 0);
        }  catch (CusProtocolException e) {
            e.printStackTrace();
        } catch (FiscalPrinterWaitingException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any failure is reported as an empty string, so callers cannot tell a failure apart from
        // an empty status.
        return "";
    }

    public void BindSerialPipe(INetPipe netPipe){
        ProtocolNetPipe = netPipe;
    }

    public void CloseSession(){
    }

    public void GetMachineBrand( String Brand){
        Protocol.cmdMachineInfo_General(0, Brand, "", "", "", "", 0, "");
    }

    public void GetMachineName( String MachineName){
        Protocol.cmdMachineInfo_General(0, "", MachineName, "", "", "", 0, "");
    }

    public void GetFiscalSN(){
        Protocol.cmdMachineInfo_General(0, "", "", "", "", "", 0, "");
    }

    public void OpenDrawer(){
        Protocol.cmdOpenDrawer();
    }

    public void RistampaDocNum( String Doc){
        Protocol.ReprintDocNum(Doc);
    }

    public void SetReparti(List<Reparti> Reparti){
        Protocol.setReparti(Reparti);
    }

    public void GetFiscalMemoryInfo(FiscalMemoryStatus FM){
        Protocol.cmdFiscalMemoryStatus(FM.Size, FM.FiscalizationDate, FM.ZClosures, FM.RemainingZClosures, FM.VatChanges, FM.DateTimeChanges, FM.PrinterDisconnections, FM.RamResets);
    }

    public void GetEjInfo(int p, float progress, String text){
        Protocol.cmdElectronicJournalStatus(p, text, progress );
    }

    public void GetDateAndTime(Date dt){
        Protocol.cmdStatusRequest(dt, 0, 0);
    }

    public void GetMachineStatusRT(){
        Protocol.cmdMachineInfo_StatusRT();
    }

    public void checkKindPendingDocument(){
        Protocol.checkKindPendingDocument();
    }


    /**
     * Every space in the result is replaced, including spaces already inside originalString, so a
     * non-space padding character also fills the gaps between words.
     */
    public String PadLeft(String originalString, int length, char paddingCharacter) {
        String replaceStr = String.format("%1$" + length+"s" , originalString);
        return replaceStr.replace(' ', paddingCharacter);
    }
    public String PadRight(String originalString, int length, char paddingCharacter) {
        String replaceStr =  String.format("%1$-" + (length)+"s" , originalString);
        return replaceStr.replace(' ', paddingCharacter);
    }

    /**
     * Unlike PadLeft, a length of 0 returns originalString unchanged instead of going to
     * String.format.
     */
    public String padLeft(String originalString, int length, char paddingCharacter) {
        if (length == 0) {
            return originalString;
        }
        return String.format("%1$" + length + "s", originalString).replace(' ', paddingCharacter);
    }
    public String padRight(String originalString, int length, char paddingCharacter) {
        if (length == 0) {
            return originalString;
        }
        return String.format("%1$-" + length + "s", originalString).replace(' ', paddingCharacter);
    }

    public String buildNonFiscalItemNoPrice(RigaScontrino scontrinoRow, boolean IsNegativeVoided, boolean IsAnnullato) {
        String qta = "";
        String desc = "";

        int softLength = 6; //Lunghezza "fissa" della quantità
        Converti.ArrotondaEccesso(scontrinoRow.getPrezzo());
        double quantity = Math.abs(scontrinoRow.Qta);
        // When the quantity has grown past QtaHistory, only the part added since then is printed;
        // for example Qta 5 with QtaHistory 3 prints 2.
        if(scontrinoRow.Qta > scontrinoRow.QtaHistory)
            quantity = scontrinoRow.Qta - scontrinoRow.QtaHistory;
        // Variant and ingredient rows show a sign prefix in place of a quantity, and the quantity
        // column holds a single space.
        if (scontrinoRow.articoli_data!=null && (scontrinoRow.articoli_data.categoria_data.CategoriaVarianti || scontrinoRow.articoli_data.categoria_data.CategoriaIngrediente)) {
            desc = scontrinoRow.getNegativeVariant() ? " - " : " + ";
            qta = " ";
        } else {
            // con i flag di stampa 1 o 0x10 la quantità non viene stampata
            if ((scontrinoRow.printFlag & 1) != 0 || (scontrinoRow.printFlag & 0x10) != 0) {
                qta = "";
            }
            else {
                // On a negative void, a positive quantity is printed negated.
                qta = Converti.ArrotondaEccesso( IsNegativeVoided && (quantity > 0) ? quantity * -1 : quantity  );
            }
        }

        // A whole quantity loses its decimals, for example "2,00" becomes "2"; other decimals are
        // kept.
        String qtaNoDecimals = qta.replace(",00","");

        // The quantity column is padded to softLength, 6 characters, so descriptions line up.
        qta = padRight(qtaNoDecimals, softLength);

        // con la feature 100 attiva si usa la DescrizioneComande dell'articolo, se presente
        if (SecureKeyClass.isEnabledFeatures(100)) {
            if (scontrinoRow.articoli_data!=null && scontrinoRow.articoli_data.DescrizioneComande !=null && !scontrinoRow.articoli_data.DescrizioneComande.equals(""))
                desc = desc +scontrinoRow.articoli_data.DescrizioneComande ;
            else
                desc = desc + scontrinoRow.Descrizione;
        }
        else
            desc = desc + scontrinoRow.Descrizione;

        if((scontrinoRow.printFlag & 1) != 0 || (scontrinoRow.printFlag & 0x10) != 0) {
            desc = "  [" + Converti.EcrStringConversion(desc) + "]";
            if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113))
            {
                // With the key present and feature 113 on, the quantity column keeps only its own
                // width, with no alignment padding.
                qta = padRight(qtaNoDecimals, 1);
            }
        }else
        {
            desc = Converti.EcrStringConversion(desc);
            if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                if (scontrinoRow.articoli_data!=null && (scontrinoRow.articoli_data.categoria_data.CategoriaVarianti || scontrinoRow.articoli_data.categoria_data.CategoriaIngrediente))
                    qta = padRight(qtaNoDecimals, 1);
            }
        }
        int skip = 6;

        // The description is capped at lineWidth minus 6, 38 characters by default; the brackets
        // and sign prefix count toward that limit.
        if(desc.length() > (lineWidth - skip))
            desc = desc.substring(0, lineWidth - skip);

        // The measure suffix is only added for voided rows with a measure type above 0, and it is
        // appended after the cap above, so the returned line can be longer than lineWidth.
        if(scontrinoRow.articoli_data!=null && scontrinoRow.articoli_data.getTipoMisura()>0 && IsNegativeVoided)
        {
            String MisuraQ = "";
            double ValoreMisura = scontrinoRow.articoli_data.getValoreMisura();
            // Values below 1000 are shown as grams, otherwise divided by 1000 as kilograms; for
            // example 1500 becomes "1.5Kg".
            if(ValoreMisura < 1000.00){
                MisuraQ = ValoreMisura+" g";
            }
            else {
                MisuraQ = ValoreMisura/1000+"Kg";
            }



            // Type 2 uses the same threshold with millilitres and litres.
            if(scontrinoRow.articoli_data.getTipoMisura()==2) {
                if(ValoreMisura < 1000.00){
                    MisuraQ = ValoreMisura+" ml";
                }
                else {
                    MisuraQ = ValoreMisura/1000+"L";
                }
            }

            // A measure value of -1 leaves the description without the measure suffix.
            if(ValoreMisura != -1)
                desc = desc +"("+ MisuraQ+ " x " + Converti.ArrotondaEccesso(scontrinoRow.articoli_data.getPrezzoOriginale()) + " " + StaticState.Impostazioni.getSimboloValuta() + ")";
        }

        String colonna = qta + desc;

        logger.lineLog("Stampo riga comanda : " + colonna);

        return colonna;
    }






}
