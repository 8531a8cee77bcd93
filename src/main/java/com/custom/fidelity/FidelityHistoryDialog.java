/*
 * Shows one customer's fidelity-card history in a dialog and lets the user restore a past card
 * state from it. onCreate loads the history rows and the customer record from DbManager, binds the
 * rows to the inner adapter and wires the close and restore buttons. The adapter and the restore
 * handler share the adapter's selectedHistory field: tapping a row sets it, and restore does
 * nothing until it is set. Restoring asks for confirmation, decrypts the chosen row back into a
 * Card, hands it to a FidelityDialog in HISTORY mode and closes this dialog.
 */
package com.custom.fidelity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.fidelity.dao.FidelityHistory;
import com.custom.posa.CustomDialogs;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Converti;
import com.custom.reader.PortInterface;
import com.custom.reader.dao.Card;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FidelityHistoryDialog extends Dialog {

    private PortInterface portInterface = null;
    private Context context;
    private int customerId;
    private byte[] cardId;

    /**
     * Both ids go to the history query in onCreate, and customerId also selects the Cliente shown
     * in the subtitle.
     */
    public FidelityHistoryDialog(Context context, int customerId, byte[] cardId) {
        // A5 displays get a full-screen Holo theme and other devices get the app's DialogTheme;
        // onCreate picks the matching layout by the same test.
        super(context, StaticState.isA5Display()? android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen : R.style.DialogTheme);
        this.context = context;
        this.customerId = customerId;
        this.cardId = cardId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if(StaticState.isA5Display()) {
            setContentView(R.layout.dialog_fidelity_history_mobile);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }else{
            setContentView(R.layout.dialog_fidelity_history);
        }

        // The database is opened only for these two reads and closed before any view work, so
        // nothing below touches it.
        DbManager dbHelper = new DbManager();
        ArrayList<FidelityHistory> list = dbHelper.getCustomerFidelityHistory(customerId, cardId);
        Cliente cliente = dbHelper.getCliente(customerId);
        dbHelper.close();

        String email = cliente.RagioneSociale;

        final FidelityHistoryAdapter adapter = new FidelityHistoryAdapter(context, list);
        ListView lvData = findViewById(R.id.lv_data);
        lvData.setAdapter(adapter);

        ((TextView)findViewById(R.id.dialog_sub_title)).setText(email);

        (findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FidelityHistoryDialog.this.dismiss();
            }
        });

        (findViewById(R.id.bt_restore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore is ignored until a row has been tapped, because selectedHistory starts
                // as null.
                if(adapter.selectedHistory == null){
                    return;
                }

                CustomDialogs.createDialog2Bt(context, R.string.Attenzione, R.string.fidelity_restore_warning, R.string.Annulla, R.string.continua,
                        new DismissPopupListener(),
                        new CustomDialogs.OnClickButtonPopup(){
                            @Override
                            public void onClickBtPopup(View v, Dialog popup) {
                                // The confirmation popup closes first, then the selected row's
                                // encrypted data is decrypted with the configured fidelity seed
                                // and rebuilt as a Card.
                                popup.dismiss();
                                Card card = Card.fromByteArray(Card.decrypt(adapter.selectedHistory.getEncriptedData(), StaticState.Impostazioni.fidelitySeed, true), true);
                                FidelityDialog fidelityDialog = new FidelityDialog(context, FidelityDialog.FidelityOperation.HISTORY,
                                        new FidelityDialog.DialogResult() {
                                            @Override
                                            public void onDialogResult(boolean success, String message, Card card) {
                                                // Only a successful result is reported, as a toast
                                                // with the returned message; a failure shows nothing
                                                // here.
                                                if(success) {
                                                    Custom_Toast.makeText(context, message, 6000).show();
                                                }
                                            }
                                        });
                                fidelityDialog.setCard(card);
                                fidelityDialog.show();
                                // This dialog closes right after the fidelity dialog is shown,
                                // leaving the rest of the restore to FidelityDialog.
                                FidelityHistoryDialog.this.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Row adapter that also owns the single-selection state: each FidelityHistory carries its own
     * selected flag, and selectedHistory points at the selected entry.
     */
    public final class FidelityHistoryAdapter extends ArrayAdapter<FidelityHistory> {
        public int layoutRes;

        public Context context;
        public List<FidelityHistory> histories;

        public FidelityHistoryAdapter(Context context, ArrayList<FidelityHistory> list) {
            super(context, R.layout.row_fidelity_history, list);

            this.context = context;
            this.layoutRes = R.layout.row_fidelity_history;
            this.histories = list;

        }

        public FidelityHistory selectedHistory = null;

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            final FidelityHistory history = histories.get(position);

            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutRes, parent, false);
            }

            // Row content is bound on every call, since recycled views belong to other entries
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            ((TextView) convertView.findViewById(R.id.txt_date)).setText(sdf.format(history.getOperationDate()));

            // The label is looked up by the operation type's numeric value, so the fidelity_ops
            // array must follow those values in order; a value past the array's end throws
            // ArrayIndexOutOfBoundsException.
            String[] operations = context.getResources().getStringArray(R.array.fidelity_ops);
            String operation = operations[history.getOperationType().getValue()];

            ((TextView) convertView.findViewById(R.id.txt_optn)).setText(operation);

            // Each row decrypts its stored card data on every bind to show the amount held in that
            // card state.
            Card card = Card.fromByteArray(Card.decrypt(history.getEncriptedData(), StaticState.Impostazioni.fidelitySeed), true);
            // %.02f rounds to two decimals using the default locale's separator, so 12.5 prints as
            // 12.50 or 12,50.
            String ammount = String.format("%.02f", Converti.longToRelativeDouble(card.getSellCard(), 2));
            ((TextView) convertView.findViewById(R.id.txt_val)).setText(ammount);
            ((LinearLayout) convertView.findViewById(R.id.ll_row)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Button)findViewById(R.id.bt_restore)).setEnabled(true);

                    // All flags are cleared before the tapped one is set, so at most one entry is
                    // selected across the list.
                    for (FidelityHistory h : histories) {
                        h.setSelected(false);
                    }

                    history.setSelected(true);
                    selectedHistory = history;

                    // Redrawing the rows makes getView repaint every background from the new
                    // flags.
                    notifyDataSetChanged();
                }
            });

            // Both branches are needed because a recycled view may still carry the grey of a
            // previously selected row.
            if(history.isSelected()){
                ((LinearLayout) convertView.findViewById(R.id.ll_row)).setBackgroundColor(context.getColor(R.color.kp_grey));
            }else{
                ((LinearLayout) convertView.findViewById(R.id.ll_row)).setBackgroundColor(context.getColor(R.color.kp_white));
            }

            return convertView;
        }
    }

}
