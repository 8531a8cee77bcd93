/*
 * Wraps one EMV payment service around an adapter chosen from the service's adapter type, and
 * turns each public request into a call on that adapter after checking lifecycle state. The
 * removed and stopped flags inherited from PosConnectorService decide each outcome. Removed is
 * tested before stopped, and only then are the request arguments validated. The adapter is then
 * called with the service info and the registered callbacks object. stop and restart flip only the
 * stopped flag, remove shuts the adapter down and sets both flags, and destroy interrupts the
 * adapter.
 */
package biz.dalvavio.posconnector;

import android.annotation.SuppressLint;

import biz.dalvavio.posconnector.adapters.Adapter;
import biz.dalvavio.posconnector.adapters.AdapterException;
import biz.dalvavio.posconnector.adapters.ecr17.Ecr17Adapter;
import biz.dalvavio.posconnector.adapters.paxcl.PaxCLAdapter;
import biz.dalvavio.posconnector.common.AdapterType;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.emv.EmvMakePaymentRequest;
import biz.dalvavio.posconnector.emv.EmvMakeReversalRequest;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import biz.dalvavio.posconnector.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class used to perform operation over an EMV service
 *
 */
public class PosConnectorEmv extends PosConnectorService {

    private final static Logger LOG = LoggerFactory.getLogger(PosConnectorEmv.class);
    /**
     * Three-digit suffix for generated transaction ids; it starts at 0, so the first
     * generateTransactionId call resets it to 1, and from then on it cycles through 1 to 999.
     */
    private int transactionCounter = 0;

    /**
     * Final and assigned once in the constructor; every operation that passes its state and
     * argument checks delegates to it.
     */
    private final Adapter adapter;

    public PosConnectorEmv(ServiceInfo serviceInfo) throws PosConnectorException {

        super(serviceInfo);
        // The service type maps to an adapter type, and only ECR17 and PAXCL are handled; any
        // other value throws before the adapter field is assigned, so no adapter is started.
        final AdapterType adapterType = serviceInfo.getType().getAdapter();

        LOG.info("Creating a new adapter '{}'", adapterType.name());
        if (adapterType == AdapterType.ECR17) {
            adapter = new Ecr17Adapter();
        } else if (adapterType == AdapterType.PAXCL) {
            adapter = new PaxCLAdapter();
        } else {
            throw new PosConnectorException("Unsupported adapter type");
        }

        // A failed startup interrupts the half-started adapter through destroy(), which reaches
        // the adapter because removed is still false here. Only the adapter's message is rethrown
        // as a PosConnectorException, so construction fails and the caller never receives the
        // instance.
        try {
            adapter.startup();
        } catch (AdapterException e) {
            LOG.error("Unable to startup the adapter: {}", e.getMessage());
            destroy();
            throw new PosConnectorException(e.getMessage());
        }
    }

    /**
     * Only the transaction id is checked for a session close; null or empty gives false, which
     * closeSession turns into INVALID_REQUEST.
     */
    private boolean checkCloseSessionRequest(String transactionId) {
        if (StringUtils.isNullOrEmpty(transactionId)) {
            LOG.warn("The transaction id is not valid");
            return false;
        }
        return true;
    }

    /**
     * The checks run in this order so a null request is caught before getAmount() is read; an
     * amount of 0 passes, and only negatives such as -1 are rejected.
     */
    private boolean checkMakePaymentRequest(String transactionId, EmvMakePaymentRequest emvMakePaymentRequest) {

        if (StringUtils.isNullOrEmpty(transactionId)) {
            LOG.warn("The transaction id is not valid");
            return false;
        } else if (emvMakePaymentRequest == null) {
            LOG.warn("The request is not valid");
            return false;
        } else if (emvMakePaymentRequest.getAmount() < 0) {
            LOG.warn("The payment amount is not valid");
            return false;
        }
        return true;
    }

    /**
     * Unlike the payment check, nothing inside the reversal request is inspected here, only that
     * the id is non-empty and the request is non-null.
     */
    private boolean checkMakeReversalRequest(String transactionId, EmvMakeReversalRequest emvMakeReversalRequest) {

        if (StringUtils.isNullOrEmpty(transactionId)) {
            LOG.warn("The transaction id is not valid");
            return false;
        } else if (emvMakeReversalRequest == null) {
            LOG.warn("The request is not valid");
            return false;
        }
        return true;
    }

    /**
     * Tries to abort the transaction currently being processed by the adapter
     */
    public void abortTransaction() {

        LOG.debug("Trying to abort the transaction that the EMV service is currently processing");

        // Aborting returns nothing, so a removed or stopped service is reported only in the log.
        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
        } else if (stopped.get()) {
            LOG.warn("The EMV service is not running");
        } else {
            adapter.abortTransaction(serviceInfo);
        }
    }

    public EmvOperationResult closeSession(String transactionId) {

        LOG.debug("Processing an EMV service session closing");

        final EmvOperationResult emvOperationResult;

        // Removed is tested first because remove() also sets stopped, so a removed service reports
        // SERVICE_NOT_EXISTING rather than NOT_OPERATIVE; the other operations keep the same
        // order.
        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
            emvOperationResult = EmvOperationResult.SERVICE_NOT_EXISTING;
        } else if (stopped.get()) {
            LOG.warn("The EMV service is not running");
            emvOperationResult = EmvOperationResult.NOT_OPERATIVE;
        } else if (!checkCloseSessionRequest(transactionId)) {
            emvOperationResult = EmvOperationResult.INVALID_REQUEST;
        } else {
            // callbacksObject is whatever was last passed to register(), possibly null, and is
            // handed to the adapter on every call.
            emvOperationResult = adapter.closeSession(serviceInfo, transactionId, callbacksObject);
        }
        return emvOperationResult;
    }

    @Override
    public synchronized void destroy() {
        // The adapter is interrupted whether the service is running or stopped, since stop() leaves
        // the adapter running. A removed service only logs: remove() already shut its adapter down.
        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
        } else {
            if (adapter != null) {
                adapter.interrupt();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public synchronized String generateTransactionId() {

        // Resets to 1 on the very first call, when the counter is 0, and again after 999 has been
        // used, when it is 1000, so the suffix never needs more than three digits.
        if (transactionCounter < 1 || transactionCounter > 999) {
            transactionCounter = 1;
        }

        // The id is the terminal id, then the current milliseconds, then the counter zero-padded
        // to three digits. For example, terminal T1 at 123456 ms with counter 5 gives T1123456005,
        // and two calls in the same millisecond still differ through the counter.
        return String.format("%s%d%03d", serviceInfo.getTerminalId(), System.currentTimeMillis(), transactionCounter++);
    }

    public EmvOperationResult getStatus() {

        LOG.debug("Retrieving the EMV service status");

        final EmvOperationResult emvOperationResult;

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
            emvOperationResult = EmvOperationResult.SERVICE_NOT_EXISTING;
        } else {
            // There is no stopped check here: the stopped flag is passed to the adapter instead,
            // so the status of a stopped service can still be queried.
            emvOperationResult = adapter.getStatus(serviceInfo, isStopped(), callbacksObject);
        }

        return emvOperationResult;
    }

    public EmvOperationResult init(boolean forceInit) {

        LOG.debug("Initializing the EMV service");

        final EmvOperationResult emvOperationResult;

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
            emvOperationResult = EmvOperationResult.SERVICE_NOT_EXISTING;
        } else if (stopped.get()) {
            LOG.warn("The EMV service is not running");
            emvOperationResult = EmvOperationResult.NOT_OPERATIVE;
        } else {

			// init builds its own transaction id instead of taking one from the caller, which also
			// advances the shared counter.
			final String transactionId = generateTransactionId();

			emvOperationResult = adapter.init(serviceInfo, transactionId, forceInit, callbacksObject);
        }

        return emvOperationResult;
    }

    public EmvOperationResult makePayment(String transactionId, EmvMakePaymentRequest emvMakePaymentRequest) {

        LOG.debug("Processing an EMV service payment operation");

        final EmvOperationResult emvOperationResult;

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
            emvOperationResult = EmvOperationResult.SERVICE_NOT_EXISTING;
        } else if (stopped.get()) {
            LOG.warn("The EMV service is not running");
            emvOperationResult = EmvOperationResult.NOT_OPERATIVE;
        } else if (!checkMakePaymentRequest(transactionId, emvMakePaymentRequest)) {
            emvOperationResult = EmvOperationResult.INVALID_REQUEST;
        } else {
            emvOperationResult = adapter.makePayment(serviceInfo, transactionId, emvMakePaymentRequest, callbacksObject);
        }

        return emvOperationResult;
    }

    public EmvOperationResult makeReversal(String transactionId, EmvMakeReversalRequest emvMakeReversalRequest) {

        LOG.debug("Processing an EMV service reversal operation");

        final EmvOperationResult emvOperationResult;

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
            emvOperationResult = EmvOperationResult.SERVICE_NOT_EXISTING;
        } else if (stopped.get()) {
            LOG.warn("The EMV service is not running");
            emvOperationResult = EmvOperationResult.NOT_OPERATIVE;
        } else if (!checkMakeReversalRequest(transactionId, emvMakeReversalRequest)) {
            emvOperationResult = EmvOperationResult.INVALID_REQUEST;
        } else {
            emvOperationResult = adapter.makeReversal(serviceInfo, transactionId, emvMakeReversalRequest, callbacksObject);
        }

        return emvOperationResult;
    }

    @Override
    public synchronized void remove() {

        // The adapter is shut down before the flags change; setting both flags makes every later
        // operation answer SERVICE_NOT_EXISTING and stops restart() from clearing stopped.
        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
        } else {
            if (adapter != null) {
                adapter.shutdown();
            }
            removed.set(true);
            stopped.set(true);
        }
    }

    @Override
    public void restart() {

        LOG.debug("Restarting the EMV service");

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
        } else if (stopped.get()) {
            // Restarting only clears the flag and does nothing to the adapter.
            stopped.set(false);
        } else {
            LOG.warn("The EMV service is already running");
        }
    }

    /**
     * Asks the adapter for the result of the last transaction processed by the EMV service.
     *
     * @return the outcome of the operation
     */
    public EmvOperationResult retrieveLastTransactionResult() {

        LOG.debug("Retrieving last transaction processed by the EMV service");

        final EmvOperationResult emvOperationResult;

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
            emvOperationResult = EmvOperationResult.SERVICE_NOT_EXISTING;
        } else if (stopped.get()) {
            LOG.warn("The EMV service is not running");
            emvOperationResult = EmvOperationResult.NOT_OPERATIVE;
        } else {
            emvOperationResult = adapter.retrieveLastTransactionResult(serviceInfo, callbacksObject);
        }

        return emvOperationResult;
    }

    @Override
    public void stop() {

        LOG.debug("Stopping the EMV service");

        if (removed.get()) {
            LOG.warn("The EMV service does not exists");
        } else if (stopped.get()) {
            LOG.warn("The EMV service is already stopped");
        } else {
            // Only the flag changes: the guarded operations then return NOT_OPERATIVE or just log,
            // while getStatus still reaches the adapter.
            stopped.set(true);
        }
    }

}
