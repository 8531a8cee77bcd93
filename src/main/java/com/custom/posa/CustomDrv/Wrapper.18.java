package com.custom.posa.CustomDrv;

import android.content.Context;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Converti;
import java.util.Date;

/**
 * Thin front over Protocol: nearly every method forwards to it, so Protocol must be assigned
 * before any call or a NullPointerException follows.
 */
public class Wrapper {
    public CusProtocolImpl Protocol;
    public Context context;

    public void doAttivaBuzzer(boolean z) {
        this.Protocol.cmdSetBuzzer(z);
    }

    public void doBreakDGFE() {
        this.Protocol.cmdBreakDGFE();
    }

    public void doChangeDGFE() {
        this.Protocol.cmdNewDGFE();
    }

    public void doFiscalClose(String str) {
        this.Protocol.cmdZeroset(str, CusProtocolImpl.Zerosets.Fiscal);
    }

    public void doFiscalCloseWait() {
        this.Protocol.cmdZerosetWait();
    }

    public void doNonfiscalClose() {
        // Unlike doFiscalClose, no caller text is passed; the empty string fills that argument.
        this.Protocol.cmdZeroset("", CusProtocolImpl.Zerosets.NonFiscalOnPrinter);
    }

    public void doOpenPaperCover() {
        this.Protocol.doOpenPaperCover();
    }

    public void doPaperFeed() {
        // Always feeds with 2; callers cannot choose the amount.
        this.Protocol.cmdFormFeed(2);
    }

    public void doReprintDoc() {
        this.Protocol.cmdReprintDoc();
    }

    public void doResetPrinter() {
        this.Protocol.cmdSoftReset();
    }

    public void doSetContastoDisplay(int i) {
        this.Protocol.setContastoDisplay(i);
    }

    public void doStampa_DGFE(Date date, Date date2) {
        this.Protocol.cmdPrintDGFE(date, date2);
    }

    public void doStampa_MEM(Date date, Date date2) {
        this.Protocol.cmdPrintMEM(date, date2);
    }

    public void doVerificaPeriodica() {
        this.Protocol.cmdPeriodicControl();
    }

    public final void sendAndWait(int i, String str, boolean z) throws InterruptedException {
        // Same as sendCommand with the last argument fixed to true; InterruptedException reaches
        // the caller.
        sendCommand(i, str, z, true);
    }

    public String getDate() {
        return this.Protocol.cmdGetDate();
    }

    public String getDateTime() {
        return this.Protocol.cmdGetDateTime();
    }

    public void getStepPrinter() {
        this.Protocol.cmdPrinterStep(false);
    }

    /* amounts are given in hundredths */
    public final void setClienteAmounts(Cliente cliente, long j, long j2) {
        // Both amounts go through the same conversion with 2 as the scale argument, matching the
        // hundredths noted above.
        printSplitPaymentAmounts(cliente, Converti.longToRelativeDouble(j, 2), Converti.longToRelativeDouble(j2, 2));
    }

    public void setDateAndTime(Date date) {
        this.Protocol.cmdSetDate(date);
    }

    public void setDisplayClear() {
        this.Protocol.cmdDisplay_Clear();
    }

    public void setDisplayStandbyText(String str) {
        this.Protocol.cmdDisplay_SetStandbyText(str);
    }

    public void setHeader(int i, String str, int i2) {
        this.Protocol.cmdHeadDef(i, str, i2);
    }

    public void setHeaderLines(int i) {
        this.Protocol.cmdSetHeaderLines(i);
    }

    public void setProgrChiusura() {
        // Integer.parseInt throws NumberFormatException if the printer returns an empty, null or
        // non-numeric number, and the current receipt is left unchanged.
        StaticState.ScontrinoCorrente.setProgressivoChiusura(Integer.parseInt(this.Protocol.getChiusuraNum()));
    }

    public void setProgrScontrino() {
        // Same parsing rule as setProgrChiusura, applied to the receipt number.
        StaticState.ScontrinoCorrente.setProgressivoScontrino(Integer.parseInt(this.Protocol.getScontrinoNum()));
    }
}
