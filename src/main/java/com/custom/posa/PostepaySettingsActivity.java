/*
 * Edits the stored payment-service settings and lists the merchant's past payments. onCreate fills
 * the six fields from StaticState.Impostazioni and immediately posts a history request built from
 * those stored values, not from the edited text. The callback decodes the provider data into a
 * history. It then hands the transaction list to HistoryAdapter and swaps the progress bar for the
 * list. Each row's detail button opens HistoryDetailDialog for that row's transaction.
 * saveSettings writes the field texts through DbManager and then closes the screen.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.PostePayPayload;
import com.custom.posa.dao.PostePayRequest;
import com.custom.posa.dao.PostePayResponseHistory;
import com.custom.posa.dao.PostePayServerResponse;
import com.custom.posa.dao.PostePayTransaction;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PostepaySettingsActivity extends CudroidActivity
{
    public EditText merchantIdField;
    public EditText shopIdField;
    public EditText secretField;
    public EditText serverField;
    public EditText terminalIdField;
    public EditText vendorField;

    public PostePayResponseHistory history;

    public HistoryAdapter historyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_postepay_settings);

        merchantIdField = (EditText)findViewById(R.id.editTextID);
        shopIdField = (EditText)findViewById(R.id.editTextShopID);
        secretField = (EditText)findViewById(R.id.editTextSecret);
        serverField = (EditText)findViewById(R.id.editTextServerPoste);
        terminalIdField = (EditText)findViewById(R.id.editTextTerminalId);
        vendorField = (EditText)findViewById(R.id.editTextVendor);


        merchantIdField.setText(StaticState.Impostazioni.posteMerchantId);
        shopIdField.setText(StaticState.Impostazioni.posteShopId);
        secretField.setText(StaticState.Impostazioni.posteSecret);
        serverField.setText(StaticState.Impostazioni.posteServer);
        terminalIdField.setText(StaticState.Impostazioni.posteTerminalId);
        vendorField.setText(StaticState.Impostazioni.posteVendor);

        // Built from the values loaded at startup rather than from the text fields.
        PostePayPayload payload = new PostePayPayload();

        payload.setUrl(StaticState.Impostazioni.posteServer + "PostePayment/PaymentHistory");

        payload.addParameterToPOST("merchantId",StaticState.Impostazioni.posteMerchantId);
        payload.addParameterToPOST("secretId",StaticState.Impostazioni.posteSecret);

        PostePayTransaction paymentHistoryRequest = new PostePayTransaction();

        paymentHistoryRequest.setMerchant_id(StaticState.Impostazioni.posteMerchantId);
        paymentHistoryRequest.setShop_id(StaticState.Impostazioni.posteShopId);

        paymentHistoryRequest.setChannel("GDO");

        paymentHistoryRequest.setTimestamp(String.valueOf(System.currentTimeMillis()));

        // The history request carries no terminal or transaction id, only merchant, shop, channel
        // and the current time in epoch milliseconds.
        payload.addParameterToPOST("request",new Gson().toJson(paymentHistoryRequest));

        payload.setPostCallback(new PostePayRequest.OnPost() {
            @Override
            public void onPostClk(PostePayPayload payload) {
                PostePayServerResponse serverResponse = new Gson().fromJson(payload.getResponseBody(),PostePayServerResponse.class);

                // The history is a JSON string nested in the response's provider data, so it is
                // decoded in a second pass.
                history = new Gson().fromJson(serverResponse.getProviderData(),PostePayResponseHistory.class);

                // With no transaction list the list view is never shown and the progress bar stays
                // visible.
                if (history.getTransaction_history() != null)
                {
                    historyAdapter = new HistoryAdapter(PostepaySettingsActivity.this,history.getTransaction_history());

                    ((ListView)findViewById(R.id.lvHistoryPP)).setAdapter(historyAdapter);

                    ((ListView)findViewById(R.id.lvHistoryPP)).setVisibility(View.VISIBLE);

                    ((ProgressBar)findViewById(R.id.pb_history)).setVisibility(View.GONE);
                }


            }
        });

        PostePayTransaction.sendRequest(payload);


    }


    /**
     * Stores each field's current text under its own preference key, empty text included, then
     * closes without validation.
     */
    public void saveSettings(View v)
    {
        DbManager dbManager = new DbManager();

        dbManager.updatePreferences("posteMerchantId",merchantIdField.getText().toString());
        dbManager.updatePreferences("posteShopId",shopIdField.getText().toString());
        dbManager.updatePreferences("posteSecret",secretField.getText().toString());
        dbManager.updatePreferences("posteServer",serverField.getText().toString());
        dbManager.updatePreferences("posteTerminalId",terminalIdField.getText().toString());
        dbManager.updatePreferences("posteVendor",vendorField.getText().toString());

        finish();
    }

    /**
     * Closes without saving any edits.
     */
    public void exitPage(View v)
    {
        finish();
    }

    /**
     * Keeps the same list it passes to ArrayAdapter and reads rows from it by position.
     */
    public final class HistoryAdapter extends ArrayAdapter<PostePayResponseHistory.transaction_history>
    {
        public Context context;

        public ArrayList<PostePayResponseHistory.transaction_history> transactions;

        public HistoryAdapter(PostepaySettingsActivity context, ArrayList<PostePayResponseHistory.transaction_history> values)
        {
            super(context, R.layout.row_postepay_hystory,values);

            this.context = context;

            this.transactions = values;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call; convertView is not reused.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = layoutInflater.inflate(R.layout.row_postepay_hystory,null);

            // Timestamps are epoch-millisecond strings; e.g. "90000" in UTC formats as 01/01/1970
            // 12:01, since hh shows midnight as 12.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");

            if (transactions != null)
            {
                TextView time = (TextView)rowView.findViewById(R.id.pp_history_time);
                TextView vendor = (TextView)rowView.findViewById(R.id.pp_history_vendor);
                TextView value = (TextView)rowView.findViewById(R.id.pp_history_value);
                TextView status = (TextView)rowView.findViewById(R.id.pp_history_status);

                // Timestamp, vendor and status are set only when present, while the amount is set
                // for every row.
                if (transactions.get(position).getTransaction().getTimestamp() != null)
                {
                    time.setText(sdf.format(Long.parseLong(transactions.get(position).getTransaction().getTimestamp())));
                }
                if (transactions.get(position).getTransaction().getVendor() != null)
                {
                    vendor.setText(transactions.get(position).getTransaction().getVendor());
                }

                StringBuilder sb = new StringBuilder();

                // Amount is in hundredths: 1250 becomes 12.50, using the default locale's decimal
                // separator, followed by a space and the currency symbol.
                sb.append(String.format("%.2f",(transactions.get(position).getTransaction().getAmount()/100.0)));

                value.setText(sb.append(" " + StaticState.Impostazioni.getSimboloValuta()).toString());

                if (transactions.get(position).getStatus() != null)
                {
                    status.setText(transactions.get(position).getStatus());
                }



                Button btDetail = (Button)rowView.findViewById(R.id.bt_pp_history_detail);

                // position is final, so each button opens the dialog for its own row's
                // transaction.
                btDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HistoryDetailDialog dialog = new HistoryDetailDialog(context,transactions.get(position).getTransaction());

                        dialog.show();
                    }
                });
            }

            return rowView;
        }
    }

    /**
     * Shows every field of one history transaction; the views are filled in onCreate, which runs
     * when the dialog is first shown.
     */
    public final class HistoryDetailDialog extends Dialog
    {
        public PostePayResponseHistory.transaction transaction;
        public Context context;


        public HistoryDetailDialog(Context context, PostePayResponseHistory.transaction transaction) {
            super(context);

            this.context = context;
            this.transaction = transaction;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.dialog_postepay_history_detail);

            // A timestamp, when present, must be a numeric epoch-millisecond string, and "hh" gives
            // a 12-hour hour.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");

            ((TextView)findViewById(R.id.txt_history_orderId)).setText(transaction.getOrder_id());
            if (transaction.getTimestamp() != null)
            {
                ((TextView)findViewById(R.id.txt_history_dataOra)).setText(sdf.format(Long.parseLong(transaction.getTimestamp())));
            }
            ((TextView)findViewById(R.id.txt_history_merchantId)).setText(transaction.getMerchant_id());
            ((TextView)findViewById(R.id.txt_history_shopId)).setText(transaction.getShop_id());
            ((TextView)findViewById(R.id.txt_history_vendor)).setText(transaction.getVendor());
            ((TextView)findViewById(R.id.txt_history_terminalId)).setText(transaction.getTerminal_id());
            ((TextView)findViewById(R.id.txt_history_terminalType)).setText(transaction.getTerminal_type());
            ((TextView)findViewById(R.id.txt_history_versionSo)).setText(transaction.getSo_version());

            StringBuilder sb = new StringBuilder();

            ((TextView)findViewById(R.id.txt_history_amount)).setText(sb.append(String.format("%.2f",(transaction.getAmount()/100.0))).append(" ").append(StaticState.Impostazioni.getSimboloValuta()).toString());

            Button button = (Button)findViewById(R.id.bt_close_history_detail);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The title joins the detail label and the service name with a space.
            setTitle(context.getString(R.string.detail) + " " + context.getString(R.string.postepay));
        }
    }
}
