package unnamed;

import com.custom.posa.ManageNFPrinterActivity;
import com.custom.posa.printers.StampanteListener;

/**
 * Answer of one printer to the hardware test. The slot index comes in through setTotale; the
 * answer is stored for that slot and the slot is marked as answered (printerFailed), which the
 * waiting loop of ManageNFPrinterActivity reads.
 */
public final class HardwareTestListener extends StampanteListener {
    public final ManageNFPrinterActivity activity;

    public HardwareTestListener(ManageNFPrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void riceviMessaggio(StampanteListener.RispostaStampante esito) {
        activity.printerResults[this.totale] = esito;
        activity.printerFailed[this.totale] = true;
    }

    @Override
    public final void stampaToast(String msg) {
    }
}
