/*
 * Tells the owner's post that the cash unit could not be connected while reading the maintenance
 * counter, and does nothing when post is null. A CHS_CUSTOM model with a live socket reports
 * through ReceiptPrintHelper. A CASHMATIC model with a socket appends that socket's own error
 * message to the not-connected text. Every other case passes the plain text to onCallBackError.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.StaticState;

import unnamed.ReceiptPrintHelper;

public final class MaintenanceCounterNotConnectedRunnable implements Runnable {
    public final CashlogyMaintenanceCounterResponse owner;

    public MaintenanceCounterNotConnectedRunnable(CashlogyMaintenanceCounterResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            if (SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CHS_CUSTOM && StaticState.socketCustomCHS != null) {
                ReceiptPrintHelper.reportSolviTecError(StaticState.socketCustomCHS, new StringBuilder().append(owner.activity.getString(R.string.solvitec_not_connection)), owner.post);
            }
            else if(SolviTecWrapper.SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHMATIC && StaticState.socketCashmatic != null) {
                owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection) + StaticState.socketCashmatic.getErrroMessage());
            }
            else {
                owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_not_connection));
            }
        }
    }
}
