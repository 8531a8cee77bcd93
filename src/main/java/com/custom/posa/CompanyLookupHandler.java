/*
 * Callback that finishes a company lookup. It closes the owner's progress dialog, reports
 * connection and authorization failures as toasts, and otherwise either opens a prefilled customer
 * view or reports the download as failed. The error code of the parsed reply is checked first,
 * while the customer fields are read from the owner's companyResponse field.
 */
package com.custom.posa;

import com.custom.posa.AnagraphicInfo.RemoteCompanyData;
import com.custom.posa.dao.Cliente;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.google.gson.Gson;

/**
 * Receives the remote company lookup started by SearchCliente. responseMsg is parsed as
 * RemoteCompanyData, and a new Cliente is built from owner.companyResponse.
 */
public final class CompanyLookupHandler implements PostRemoteUtils.OnPostExecute {
    public final SearchCliente owner;

    public CompanyLookupHandler(SearchCliente searchCliente) {
        this.owner = searchCliente;
    }

    @Override // com.custom.posa.remotespool.PostRemoteUtils.OnPostExecute
    public final void onPostExecute(Boolean errore, String errorMsg, String responseMsg) {
        // Dismissed before anything else, so the spinner closes on every outcome, the error
        // branches included.
        this.owner.progressDialog.dismiss();
        RemoteCompanyData data = new Gson().fromJson(responseMsg, RemoteCompanyData.class);
        if (data.getErrorCode() == -11) {
            Custom_Toast.makeText(this.owner.activity, R.string.server_conn_failed, 2000).show();
        } else if (data.getErrorCode() == -401) {
            Custom_Toast.makeText(this.owner.activity, R.string.server_conn_unauthorized, 2000).show();
        } else {
            SearchCliente searchCliente = this.owner;
            // A customer is shown only when the call reported no error, every object on the path
            // to the response code exists and that code differs from "00"; every other case falls
            // through to the download-failed toast.
            if (!errore.booleanValue() && searchCliente.companyResponse != null && searchCliente.companyResponse.data != null && searchCliente.companyResponse.data.response != null && !"00".equals(searchCliente.companyResponse.data.response.Code)) {
                this.owner.fadeOut(R.id.ll_input);
                // When fullHeight is 0, the kp_fullscreen_dialog_h dimension is used as the target
                // height instead.
                this.owner.animateHeight(this.owner.fullHeight == 0 ? (int) this.owner.getResources().getDimension(R.dimen.kp_fullscreen_dialog_h) : this.owner.fullHeight);
                Cliente cliente = new Cliente();
                // companydata, vatnumber and registeredoffice are read without null checks; only
                // data and response are tested above.
                cliente.PartitaIVA = this.owner.companyResponse.data.companydata.vatnumber.taxcode;
                cliente.RagioneSociale = this.owner.companyResponse.data.companydata.name;
                cliente.Indirizzo = this.owner.companyResponse.data.registeredoffice.address;
                cliente.CAP = this.owner.companyResponse.data.registeredoffice.zipcode;
                cliente.Comune = this.owner.companyResponse.data.registeredoffice.city;
                cliente.Provincia = this.owner.companyResponse.data.registeredoffice.province;
                this.owner.addClienteView(null, cliente);
                // Returning here skips the failure toast below.
                return;
            }
            Custom_Toast.makeText(this.owner.activity, R.string.download_failed, 2000).show();
        }
    }
}
