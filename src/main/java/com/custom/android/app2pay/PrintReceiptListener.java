/*
 * Receipt-generation callback for the void flow: it flattens the returned receipt into plain lines
 * and asks the service it was built with to print them.
 */
package com.custom.android.app2pay;

import android.os.RemoteException;

import co.belvino.os.model.BelvinoError;
import co.belvino.os.model.PrintedReceipt;
import co.belvino.os.model.PrintedReceiptLine;
import co.belvino.os.model.PrintedReceiptV2;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingService;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingServiceGenReceiptListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PrintReceiptListener extends IBelvinoReceiptPrintingServiceGenReceiptListener.Stub
{
    /**
     * Set once in the constructor, so printing always goes to the service passed in at
     * construction.
     */
    public final IBelvinoReceiptPrintingService printingService;

    public PrintReceiptListener(IBelvinoReceiptPrintingService printingService) {
        this.printingService = printingService;
    }

    @Override
    public void onReceiptGenerated(PrintedReceiptV2 printedReceiptV2, BelvinoError belvinoError) throws RemoteException
    {

        // When no receipt is returned, nothing is printed, and belvinoError is not inspected.
        if (printedReceiptV2 != null) {
            PrintedReceipt pReceipt = new PrintedReceipt();
            ArrayList<PrintedReceiptLine> body = new ArrayList<>();
            List<String> lines = printedReceiptV2.convertReceiptToListOfStrings();
            // One PrintedReceiptLine per string, in order, with no alignment or role attached.
            for(int i=0; i<lines.size(); i++){
                PrintedReceiptLine bLine = new PrintedReceiptLine(lines.get(i));
                body.add(bLine);
            }
            pReceipt.setBody(body);
            final String receiptReferenceId = UUID.randomUUID().toString();

            // A new random reference id for each print; the null third argument passes no listener
            // for the print result.
            printingService.printReceipt(receiptReferenceId, pReceipt, null);
        }
    }
}
