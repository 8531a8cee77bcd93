package unnamed;

import com.custom.posa.AnagraphicInfo.RemoteCompanyData;
import com.custom.posa.SearchCliente;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;

/**
 * Background step of the VAT-number lookup: the reply is parsed into companyResponse, which
 * CompanyLookupHandler reads. An unreadable reply counts as an error.
 */
public final class PivaBackgroundTask implements PostRemoteUtils.OnBackground {
    public final SearchCliente owner;

    public PivaBackgroundTask(SearchCliente owner) {
        this.owner = owner;
    }

    @Override
    public Boolean onBackground(HttpResponse response, String r) {
        try {
            owner.companyResponse = new Gson().fromJson(r, RemoteCompanyData.class);
        } catch (Exception e) {
            owner.companyResponse = null;
        }
        return owner.companyResponse == null;
    }
}
