/*
 * Settings screen for fidelity cards: the user picks a card reader from a spinner that is filled
 * asynchronously, saves the choice, and opens card dialogs to read a card, view its history, test
 * a write or recover the seed. readerSwitch and readerAdapter stay null until the reader-list
 * callback in onCreate runs, so every button handler needs that callback to have completed. The
 * chosen reader is stored as a ComunicationType ordinal in StaticState and in the preferences.
 * Seed restore runs a FidelitySeedSearch thread, which works with the probe dialogs through
 * fidelitySeedSearchMtx and fidelitySeedFound.
 */
package com.custom.fidelity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.custom.posa.CudroidActivity;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.KeyValueSpinnerAdapter;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.reader.PortInterface;
import com.custom.reader.dao.Card;

import java.util.LinkedHashMap;

public class FidelityActivity extends CudroidActivity {

    /**
     * Keys are ComunicationType constant names, because getKey results go straight into valueOf
     * and the saved selection is looked up by name().
     */
    private KeyValueSpinnerAdapter readerAdapter;
    private Spinner readerSwitch;

    /**
     * Row layout for the spinner; onCreate swaps it for the mobile variant before the adapter is
     * built, so the swap must come first.
     */
    private int spItem = R.layout.keepup_spinner_item;

    private Dialog dialog = null;

    /**
     * Static, so the click guard is shared by every instance of the activity; runCheckClick clears
     * it CLICK_TH milliseconds after setting it.
     */
    private static boolean _alreadyClick = false;
    private static final int CLICK_TH = 1000;

    /**
     * Holds the last card dialog opened by loadHistory or by a seed probe; SeedProbeRunnable also
     * assigns it.
     */
    public FidelityDialog fd;
    /**
     * The Handler binds to the calling thread's Looper, so this must run on a Looper thread such
     * as the UI thread.
     */
    private static void runCheckClick(){
        _alreadyClick = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _alreadyClick = false;
            }
        }, CLICK_TH);
    }
    private static boolean checkClick(){ return _alreadyClick; }

    /**
     * Saves the selected reader as its enum ordinal, or -1 when nothing is selected. For example,
     * the third constant is saved as 2. The value is stored in memory first, then in the
     * preferences, and the screen then closes.
     */
    public void Salva(View view) {
        int selectedIndex = readerSwitch.getSelectedItemPosition();
        int selectedValue;
        if (selectedIndex >= 0) {
            // Stored values depend on enum order, so reordering ComunicationType changes which
            // reader a saved number means.
            selectedValue = PortInterface.ComunicationType.valueOf(readerAdapter.getKey(selectedIndex)).ordinal();
        } else {
            selectedValue = -1;
        }
        StaticState.Impostazioni.fidelityType = selectedValue;
        DbManager dbManager = new DbManager();
        dbManager.updatePreferences("fidelityType", Integer.toString(selectedValue));
        dbManager.close();
        finish();
    }

    /**
     * Reads a card with a GETINFO dialog, then loads the customer whose id is on the card. The
     * history dialog opens only when that customer exists. Read errors and unknown customers end
     * the flow without any message.
     */
    public void loadHistory(View view) {
        if(checkClick()) return;
        runCheckClick();
        int selectedIndex = readerSwitch.getSelectedItemPosition();
        // A negative position means the spinner has no selection.
        if (selectedIndex < 0) {
            Custom_Toast.makeText(this, getString(R.string.fidelity_selection_missing), 6000).show();
            return;
        }
        PortInterface.ComunicationType rType = PortInterface.ComunicationType.valueOf(readerAdapter.getKey(selectedIndex));

        fd = new FidelityDialog(this, FidelityDialog.FidelityOperation.GETINFO, new FidelityDialog.DialogResult() {
            @Override
            public void onDialogResult(boolean isError, String message, Card card) {
                if (!isError && card != null) {
                    byte[] cardId = card.getCardId();
                    int clientId = card.getCustomerId();
                    // A new DbManager is opened and closed for each single lookup.
                    DbManager dbManager = new DbManager();
                    Cliente client = dbManager.getCliente(clientId);
                    dbManager.close();
                    if(client != null) {
                        FidelityHistoryDialog fhd = new FidelityHistoryDialog(FidelityActivity.this, clientId, cardId);
                        fhd.show();
                    }
                }
            }
        }, rType, 3);

        fd.show();

    }

    /**
     * Set by SeedProbeResult on the UI thread and read by the FidelitySeedSearch thread after each
     * wait on the mutex.
     */
    boolean fidelitySeedFound = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Default layout; it is replaced by the mobile layout on A5 displays, before
        // setContentView.
        int layoutId = R.layout.activity_settings_fidelity;
        super.onCreate(savedInstanceState);
        if (StaticState.isA5Display()) {
            layoutId = R.layout.activity_settings_fidelity_mobile;
            spItem = R.layout.keepup_spinner_item_mobile;
        }
        setContentView(layoutId);

        if (ContextCompat.checkSelfPermission(FidelityActivity.this, "nfc")
                != PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(FidelityActivity.this, "nfc");
        }

        // Insertion-ordered map, so the spinner shows readers in the order the wrapper returns
        // them.
        LinkedHashMap<String, String> receivedData = new LinkedHashMap<>();
        FidelityWrapper fidelityWrapper = new FidelityWrapper(this);
        fidelityWrapper.getNfcReaders(new FidelityWrapper.ComTypeResponse() {
            @Override
            public void onComTypeCompleted(LinkedHashMap<String, String> data) {
                receivedData.putAll(data);
                readerSwitch = (Spinner) findViewById(R.id.spinnerReader);
                readerAdapter = new KeyValueSpinnerAdapter(FidelityActivity.this, spItem, receivedData);
                readerSwitch.setAdapter(readerAdapter);
                // A stored -1 means no reader was saved, so no selection is restored. Otherwise
                // the ordinal is mapped back to its constant name to find the spinner position.
                if(StaticState.Impostazioni.fidelityType  >= 0){
                    readerSwitch.setSelection(readerAdapter.getPosition(PortInterface.ComunicationType.values()[StaticState.Impostazioni.fidelityType].name()));
                }
                // Closes the progress bar opened just after getNfcReaders is started.
                OpenProgressBar.close();
            }
        });
        OpenProgressBar.open(this);

        //seed manual change
        findViewById(R.id.btSeedChange).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press reveals the seed-restore section. Returning false lets the normal
                // click handling run as well.
                if(findViewById(R.id.ll_seed_restore).getVisibility()!=View.VISIBLE) {
                    findViewById(R.id.ll_seed_restore).setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * Reads a card only to check it. Errors are shown as a toast, and a successful read leads to
     * no further action here.
     */
    public void readData(View view){
        if(checkClick()) return;
        runCheckClick();
        int selectedIndex = readerSwitch.getSelectedItemPosition();
        if (selectedIndex < 0) {
            Custom_Toast.makeText(this, getString(R.string.fidelity_selection_missing), 6000).show();
            return;
        }
        PortInterface.ComunicationType rType = PortInterface.ComunicationType.valueOf(readerAdapter.getKey(selectedIndex));
        FidelityDialog dlg = new FidelityDialog(
            FidelityActivity.this,
            FidelityDialog.FidelityOperation.GETINFO,
            new FidelityDialog.DialogResult() {
                @Override
                public void onDialogResult(boolean isError, String message, Card card) {
                    if(isError){
                        Custom_Toast.makeText(FidelityActivity.this, message, 6000).show();
                    }
                }
            },
            rType
        );
        dlg.show();
    }

    /**
     * Cerca la seed archiviata tra quelle usate precedentemente per leggere
     * una tessera fedeltà, e se trovata chiede di salvarla.
     */
    Object fidelitySeedSearchMtx;
    /**
     * Starts a search over the seeds used before. A new mutex is created on every call, and the
     * current seed is captured so the search can put it back if nothing matches.
     */
    public void seedRestore(View view){
        if(checkClick()) return;
        fidelitySeedSearchMtx = new Object();
        String currentFidelitySeed = StaticState.Impostazioni.fidelitySeed;

        runCheckClick();
        int selectedIndex = readerSwitch.getSelectedItemPosition();
        if (selectedIndex < 0) {
            Custom_Toast.makeText(this, getString(R.string.fidelity_selection_missing), 6000).show();
            return;
        }
        PortInterface.ComunicationType rType = PortInterface.ComunicationType.valueOf(readerAdapter.getKey(selectedIndex));

        // The search runs on a worker thread because it blocks on the mutex between probes. Its
        // last step posts CloseProgressRunnable.
        Thread searchSeedThread = new Thread(new FidelitySeedSearch(this, rType, currentFidelitySeed));
        searchSeedThread.start();

        OpenProgressBar.open(this);
    }


    /**
     * Opens a CREATE dialog for a customer built in memory with fixed fields. Unlike the other
     * card actions, it has no click guard.
     */
    public void testWrite(View view) {
        int selectedIndex = readerSwitch.getSelectedItemPosition();
        if (selectedIndex < 0) {
            Custom_Toast.makeText(this, getString(R.string.fidelity_selection_missing), 6000).show();
            return;
        }
        Cliente client = new Cliente();
        client.RagioneSociale = "Mario Rossi S.p.A.";
        client.Indirizzo = "Via Esempio, 1";
        client.PartitaIVA = "12312312312";
        PortInterface.ComunicationType rType = PortInterface.ComunicationType.valueOf(readerAdapter.getKey(selectedIndex));

        FidelityDialog customDialog = new FidelityDialog(
                FidelityActivity.this,
                FidelityDialog.FidelityOperation.CREATE,
                new FidelityDialog.DialogResult() {
                    @Override
                    public void onDialogResult(boolean isError, String message, Card card) {
                        if(isError){
                            Custom_Toast.makeText(FidelityActivity.this, message, 6000).show();
                        }
                    }
                },
                rType
        );
        // The customer must be set before show so the dialog has data to write.
        customDialog.setCliente(client);
        customDialog.show();
    }

    /**
     * Closes the screen without saving the reader choice.
     */
    public void Esci(View view) {
        finish();
    }
}
