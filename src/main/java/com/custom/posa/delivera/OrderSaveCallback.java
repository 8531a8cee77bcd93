/*
 * Persists a Delivera order locally once the remote update reports back.
 */
package com.custom.posa.delivera;

import com.custom.posa.Database.DbManager;
import com.google.gson.Gson;

class OrderSaveCallback implements DeliveraOrderRI.OnCallBack {
    @Override
    public void onUpdatated(DeliveraOrderRI order) {
        //aggiorno il DB

        DbManager databaseManager = new DbManager();
        // Stores the whole order, serialized as JSON, under its table id, so the saved row
        // reflects whatever state the remote update produced.
        databaseManager.updateDeliveraOrderJson(order.getTable_id(),new Gson().toJson(order));
        databaseManager.close();
    }
}
