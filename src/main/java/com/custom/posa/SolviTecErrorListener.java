package com.custom.posa;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/**
 * On a SolviTec error, closes the progress dialog and shows the error text for 2000 ms.
 */
public final class SolviTecErrorListener implements SolviTecWrapper.OnError
{
    public final CashKSettingsActivity activity;
    public final CustomProgressDialog progressDialog;


    public SolviTecErrorListener(CashKSettingsActivity activity,CustomProgressDialog progressDialog)
    {
        this.activity       = activity;
        this.progressDialog = progressDialog;
    }
    @Override
    public final void errorReceived(String error)
    {
        progressDialog.dismiss();
        Custom_Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.Errore) +": "+ error, Custom_Toast.LENGTH_SHORT).show();
    }
}
