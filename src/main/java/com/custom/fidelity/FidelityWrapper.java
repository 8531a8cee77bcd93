/*
 * Entry point for fidelity-card work in one activity: reading a card, writing a transaction or a
 * refund, writing a new customer card, and listing readers. Each operation clears
 * operationInProgress and schedules its worker Runnable on a handler 50 ms later. The worker opens
 * a PortInterface whose callback reacts to port events, and results reach the caller's listeners
 * on the UI thread. The workers and callbacks share this object's package-private fields.
 */
package com.custom.fidelity;

import android.app.Activity;
import android.os.Handler;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.logger.CustomLog;
import com.custom.reader.PortInterface;
import com.custom.reader.USBGenericAcs122u;
import com.custom.reader.dao.Card;
import com.custom.reader.dao.Transaction;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class FidelityWrapper {

    Activity act;

    public enum OperationError {
        CUSTOMER_ERROR, WRITE_ERROR, READ_ERROR, CONNECTION_ERROR, ID_ERROR, SEED_ERROR, CLONE_ERROR, VOID_CARD, NOT_VOID_CARD
    }

    /**
     * The shared port. Workers open one only when this is null, and callbacks set it back to null
     * after closing it.
     */
    PortInterface portInterface = null;
    PortInterface.ComunicationType comType;
    CustomLog log;


    public interface ReadResponse {
        void onReadComplete(Card card);

        void onReadError(OperationError error, String message);
    }

    public interface WriteResponse {
        void onWriteComplete(Card card);

        void onWriteError(OperationError error, String message);
    }

    public interface CardPresented {
        void onCardPresented();
    }

    public interface CardRemoved {
        void onCardRemoved();
    }

    public interface ComTypeResponse {
        void onComTypeCompleted(LinkedHashMap<String, String> reader);
    }

    /**
     * A port callback sets this when it accepts a card, so later events do not start a second read
     * or write. Each operation entry point clears it, and ReaderEnumerator reuses it while
     * probing.
     */
    boolean operationInProgress = false;

    /**
     * The monitor ReaderEnumerator waits on between reader probes. The probe's callback, or its
     * opener, notifies it.
     */
    Object wrapperMutex = new Object();

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs it, and the workers
     * and delayed closes run on that Looper.
     */
    private Handler timerHandler = new Handler();

    private Runnable action = null;

    LinkedHashMap<String, String> readers;

    public FidelityWrapper(Activity act) {
        this.act = act;
        if (StaticState.Impostazioni.fidelityType >= 0)
            comType = PortInterface.ComunicationType.values()[StaticState.Impostazioni.fidelityType];
        log = new CustomLog(CustomLog.FIDELITY_LOG, StaticState.Impostazioni.LogDebug, CustomLog.LogLevel.HIGH);
    }

    /**
     * The close runs 50 ms later on the handler, so code that runs right after close() still sees
     * the old portInterface.
     */
    public void close() {
        Runnable closer = new Runnable() {
            @Override
            public void run() {
                if (portInterface != null)
                    portInterface.close();
                portInterface = null;
            }
        };
        timerHandler.postDelayed(closer, 50);
    }

    public void getNfcReaders(final ComTypeResponse response) {
        new Thread(new ReaderEnumerator(this, response)).start();
    }

    private int connErrRetry = 0;

    public void readCard(final CardPresented presented, final ReadResponse response) {
        operationInProgress = false;
        action = new CardReader(this, response, presented);
        timerHandler.postDelayed(action, 50);
    }

    public void writeCardRefount(Card card, final CardPresented presented, final CardRemoved removed, final WriteResponse response) {
        // Refunds the first transaction in the card's list; if the list is empty, get(0) throws.
        Transaction transactionToUndo = card.getTransactionList().get(0);
        Transaction refund = new Transaction();
        Calendar calendar = Calendar.getInstance();
        refund.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar months start at 0, so March (2) is stored as 3. The year keeps only its last
        // two digits.
        refund.setMonth(calendar.get(Calendar.MONTH) + 1);
        refund.setYear(calendar.get(Calendar.YEAR) % 100);
        refund.setDocumentType(0);
        refund.setNumberTicket(0);
        refund.setOperationType(Transaction.OPERATION_TYPE.REFOUND);
        refund.setValue(transactionToUndo.getValue());
        writeCardTransaction(card, refund, presented, removed, response);
    }


    public void writeCardTransaction(Card card, final Transaction transaction, final CardPresented presented, final CardRemoved removed, final WriteResponse response) {
        operationInProgress = false;
        // With a null transaction the card is written unchanged and no history row is stored.
        if (transaction != null) {
            card.addTransaction(transaction);
        }
        action = new TransactionWriter(this, response, presented, card, removed, transaction);
        timerHandler.postDelayed(action, 50);
    }


    public void writeVoidCard(Cliente cliente, CardPresented presented, final WriteResponse response) {
        writeVoidCard(cliente, presented, response, false);
    }

    /**
     * The VAT field takes PartitaIVA, or CodiceFiscale when that is empty. When both are empty the
     * listener gets CUSTOMER_ERROR at once and nothing is scheduled.
     */
    public void writeVoidCard(Cliente cliente, CardPresented presented, final WriteResponse response, boolean allowPresentK) {
        operationInProgress = false;
        Card card = new Card();
        card.setCustomerId(cliente.ID_Clienti);
        card.setMasterCode(StaticState.Impostazioni.fidelitySeed);
        card.setCustomerName(cliente.RagioneSociale);
        if (!cliente.Indirizzo.isEmpty()) {
            card.setCustomerAddress(cliente.Indirizzo);
        }
        if (!cliente.PartitaIVA.isEmpty()) {
            card.setCustomerVat(cliente.PartitaIVA);
        } else if (!cliente.CodiceFiscale.isEmpty()) {
            card.setCustomerVat(cliente.CodiceFiscale);
        } else {
            response.onWriteError(OperationError.CUSTOMER_ERROR, act.getString(R.string.fidelity_error_customer_data));
            return;
        }
        action = new VoidCardWriter(this, response, presented, card, allowPresentK);
        timerHandler.postDelayed(action, 50);
    }


    public String masterTag = "FidelityWrapper - ";

    boolean writeError = false;

    public FidelityWrapper(Activity act, PortInterface.ComunicationType comType) {
        this.act = act;
        this.comType = comType;
        log = new CustomLog(CustomLog.FIDELITY_LOG, StaticState.Impostazioni.LogDebug, CustomLog.LogLevel.HIGH);
    }

    /**
     * Example: POWER with state 2 passes on a NATIVE connection but fails on USB_ACS, where only
     * STATE_CHANGE with state 2 passes.
     */
    final boolean checkStateCardNReader(USBGenericAcs122u.OperationType operation, int state) {
        return ((operation == USBGenericAcs122u.OperationType.STATE_CHANGE || (operation == USBGenericAcs122u.OperationType.POWER && comType == PortInterface.ComunicationType.NATIVE)) && (state == 2));
    }
}
