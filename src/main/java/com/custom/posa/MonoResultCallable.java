/*
 * Finishes the server download step of Mono_Activity. On a reported error it hides the loading
 * view and toasts the message; otherwise it parses the JSON result into DataServer. When the error
 * code is 0 it clears the new and existing item lists and starts ImportTask on the returned items,
 * and any other outcome hides loading and toasts the server's description.
 */
package com.custom.posa;

import android.view.View;

import com.custom.posa.dao.DataServer;
import com.custom.posa.dao.ItemsServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class MonoResultCallable implements Callable {

    public final MonoTaskWrapper task;

    public MonoResultCallable(MonoTaskWrapper task) {
        this.task = task;
    }

    @Override
    public Object call() {
        if (task.monoActivity.currentUtils.getError()) {
            task.monoActivity.hideLoading();
            Custom_Toast.makeText(task.monoActivity.getApplicationContext(), task.monoActivity.currentUtils.getErrorMessage(), Custom_Toast.LENGTH_SHORT).show();
        } else {

            DataServer prova;
            ArrayList<ItemsServer> result = null;

            prova = new Gson().fromJson(task.monoActivity.currentUtils.getMessageResult(), DataServer.class);

            task.monoActivity.progressLoad.setVisibility(View.VISIBLE);

            // A null parse result and a non-zero error code both take the error branch.
            if (prova != null && prova.getErrorCode() == 0) {

                result = new Gson().fromJson(task.monoActivity.currentUtils.getMessageResult(), DataServer.class).getItems();

                task.monoActivity.itemsNew.clear();
                task.monoActivity.itemsExisting.clear();

                // The bar's maximum is set to the number of items handed to ImportTask.
                task.monoActivity.progressLoad.setMax(result.size());
                task.monoActivity.textLoadTitle.setText(task.monoActivity.loadingMessage1);
                task.monoActivity.currentTask = task.monoActivity.new ImportTask().execute(result);
            } else {
                task.monoActivity.hideLoading();
                // Stays empty when the server gives no description, so the toast then shows empty
                // text.
                String errDesc = "";

                if (prova != null && !prova.getErrorDescription().isEmpty()) {
                    errDesc = prova.getErrorDescription();
                }

                Custom_Toast.makeText(task.monoActivity.getApplicationContext(), errDesc, Custom_Toast.LENGTH_SHORT).show();
            }
        }

        return null;
    }

}
