/*
 * Runs after a monopoly order has been submitted. On error it hides the loading view and shows the
 * utilities' error message. Otherwise it saves the history JSON, advances the stored order number,
 * archives the order and resets the order screen. It returns null in both cases.
 */
package com.custom.posa;

import com.custom.posa.Database.DbManager;

import java.util.concurrent.Callable;

/**
 * Gestisce il salvataggio dell'ordine monopolio, nel database.
 */
public final class MonopolioSaveCallable implements Callable {

    public final Mono_Activity activity;
    public final String storicoJson;

    public MonopolioSaveCallable(Mono_Activity activity, String storicoJson) {
        this.activity = activity;
        this.storicoJson = storicoJson;
    }

    @Override
    public Object call() {

        if (this.activity.currentUtils.getError()) {
            this.activity.hideLoading();
            Custom_Toast.makeText(this.activity.getApplicationContext(), this.activity.currentUtils.getErrorMessage(), Custom_Toast.LENGTH_SHORT).show();
        } else {
            this.activity.hideLoading();

            DbManager manager = new DbManager();
            manager.updateMonopolioSetting(this.storicoJson, "JSONStorico");
            // The next number wraps around. For example, 9999 + 1 = 10000 becomes 1, so the stored
            // value never exceeds 9999.
            int nOrdine = this.activity.orderModel.getNumeroOrdine() + 1;

            if (nOrdine >= 10000) {
                nOrdine = 1;
            }

            manager.updateMonopolioSetting(String.valueOf(nOrdine), "OrdineNr");
            // The order is archived while orderModel still holds it; orderModel is set to null
            // only afterwards.
            manager.insertu88storico(this.activity.orderModel);
            manager.close();
            this.activity.showLayout(0);
            this.activity.orderModel = null;
            this.activity.selectedItems.clear();
            this.activity.selectedAdapter.notifyDataSetChanged();
            this.activity.updateTotals();
        }

        return null;
    }
}
