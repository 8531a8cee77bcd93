/*
 * Dialog that writes a new prepaid fidelity card for a given customer. onCreate fills in the
 * customer details and hides the VAT and fiscal-code rows when they are empty. It then builds a
 * Card from the customer and the current seed and opens a PortInterface on the reader type stored
 * in the settings. When the port reports a POWER event, the card bytes are encrypted with the seed
 * and written with verification. The write callback then switches from the loading view to the
 * data view on the UI thread.
 */
package com.custom.fidelity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.reader.PortInterface;
import com.custom.reader.USBGenericAcs122u;
import com.custom.reader.dao.Card;

public class FidelityCreationDialog extends Dialog {

    /**
     * Must be an Activity, because it is cast to one for PortInterface and runOnUiThread.
     */
    private Context context;

    /**
     * Null until onCreate creates it; cleared after a successful write and in onStop.
     */
    private PortInterface portInterface = null;

    private Cliente client;
    private Card card;

    /**
     * client, its PartitaIVA and its CodiceFiscale must be non-null, because onCreate calls
     * isEmpty on both fields.
     */
    public FidelityCreationDialog(Context context, Cliente client) {
        super(context);
        this.context = context;
        this.client = client;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_fidelity_creation);

        ((TextView)findViewById(R.id.txt_cli_name)).setText(client.RagioneSociale);
        ((TextView)findViewById(R.id.txt_cli_address)).setText(client.Indirizzo);
        // An empty VAT hides both the row and its separator; the fiscal code below works the same
        // way.
        if (!client.PartitaIVA.isEmpty()) {
            ((TextView) findViewById(R.id.txt_cli_piva)).setText(client.PartitaIVA);
        } else {
            findViewById(R.id.ll_piva).setVisibility(View.GONE);
            findViewById(R.id.sep_piva).setVisibility(View.GONE);
        }
        if (!client.CodiceFiscale.isEmpty()) {
            ((TextView) findViewById(R.id.txt_cli_fis_code)).setText(client.CodiceFiscale);
        } else {
            findViewById(R.id.ll_fis_code).setVisibility(View.GONE);
            findViewById(R.id.sep_fis_code).setVisibility(View.GONE);
        }

        ((Button)findViewById(R.id.bt_close)).setOnClickListener(closeDialog());

        // crea la carta del cliente partendo dagli attributi del client
        card = new Card();
        // Only the name, VAT and address are copied to the card; the fiscal code is shown but not
        // stored.
        card.setCustomerName(client.RagioneSociale);
        card.setCustomerVat(client.PartitaIVA);
        card.setCustomerAddress(client.Indirizzo);
        card.setCardType(Card.CARD_TYPE.PREPAID.getValue());
        // The master code is the current seed, which is also the encryption key at write time.
        // FidelitySeedSearch later matches candidate seeds against this code.
        card.setMasterCode(StaticState.Impostazioni.fidelitySeed);

        try {
            // fidelityType indexes values(), so a negative or out-of-range value throws here. The
            // exception is caught below, no port is created, and the loading view stays.
            portInterface = new PortInterface(
                (Activity) context,
                PortInterface.ComunicationType.values()[StaticState.Impostazioni.fidelityType],
                new PortInterface.PostExecution() {
                    @Override
                    public void onPostExecution(String message, USBGenericAcs122u.OperationType type) {
                        // Only POWER events start the write; every other event type is ignored.
                        if(type == USBGenericAcs122u.OperationType.POWER) {
                            ((TextView)findViewById(R.id.txt_fidelity_wait)).setText(context.getString(R.string.fidelity_card_writing));
                            byte[] cardArray = card.getByte();

                            // The serialized card is encrypted with the seed, so reading it back
                            // needs the same seed.
                            cardArray = Card.encrypt(cardArray, StaticState.Impostazioni.fidelitySeed);
                            try {
                                portInterface.writeVerifyMiFareClassic1k(
                                        cardArray,
                                        new PortInterface.ResponseWriting() {
                                            @Override
                                            public void onWritingFinish(final boolean esito, byte[] buffer) {
                                                ((Activity)context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // After a failed write a failure message is shown and
                                                        // the data view is never shown.
                                                        if (!esito) {
                                                            ((TextView)findViewById(R.id.txt_fidelity_wait)).setText(context.getString(R.string.fidelity_error_writing));
                                                        } else {
                                                            findViewById(R.id.ll_body_loading).setVisibility(View.GONE);
                                                            findViewById(R.id.ll_body_data).setVisibility(View.VISIBLE);
                                                            // The port reference is dropped once the card is
                                                            // written and the data view is shown.
                                                            portInterface = null;
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                );
                            } catch (Exception e) {
                                // A failure to start the write is only logged, and the dialog
                                // stays on the loading view.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the port reference when the dialog stops.
        portInterface = null;
    }

    /**
     * Builds the listener for the close button, which just dismisses the dialog.
     */
    public View.OnClickListener closeDialog() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
    }

}
