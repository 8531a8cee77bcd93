/*
 * Drives a USB-attached payment terminal through the ConnectionLayer library on one Android looper
 * thread. It turns AdapterMessage requests into library calls and turns library callbacks into
 * result messages. Callers get the singleton, start it, wait on waitUntilReady, then post requests
 * with process. The handler runs each request through doOperation on this thread, which stores the
 * request's SynchroLatch so that later notify calls can signal it. Startup, DLL, payment, reversal
 * and close session only start work in the library, and their result is built in the matching
 * callback; status, last transaction and failed checks reply at once.
 */
package biz.dalvavio.posconnector.adapters.paxcl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import biz.dalvavio.posconnector.adapters.AdapterMessage;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.emv.EmvAuthorizationType;
import biz.dalvavio.posconnector.emv.EmvCardType;
import biz.dalvavio.posconnector.emv.EmvCloseSessionResult;
import biz.dalvavio.posconnector.emv.EmvGetStatusResult;
import biz.dalvavio.posconnector.emv.EmvInitResult;
import biz.dalvavio.posconnector.emv.EmvMakePaymentRequest;
import biz.dalvavio.posconnector.emv.EmvMakePaymentResult;
import biz.dalvavio.posconnector.emv.EmvMakeReversalRequest;
import biz.dalvavio.posconnector.emv.EmvMakeReversalResult;
import biz.dalvavio.posconnector.emv.EmvOperationType;
import biz.dalvavio.posconnector.emv.EmvRetrieveLastTransactionResult;
import biz.dalvavio.posconnector.emv.EmvServiceInitResultCode;
import biz.dalvavio.posconnector.emv.EmvStatusCode;
import biz.dalvavio.posconnector.emv.EmvTransactionResult;
import biz.dalvavio.posconnector.emv.EmvTransactionResultCode;
import biz.dalvavio.posconnector.providers.LibraryProvider;
import biz.dalvavio.posconnector.utils.LogUtils;
import biz.dalvavio.posconnector.utils.NumberUtils;
import biz.dalvavio.posconnector.utils.StringUtils;
import biz.dalvavio.posconnector.utils.SynchroLatch;

import com.velbelio.mpos.connectionlayer.BankHost;
import com.velbelio.mpos.connectionlayer.CloseSessionResult;
import com.velbelio.mpos.connectionlayer.CommDeviceType;
import com.velbelio.mpos.connectionlayer.ConnectionError;
import com.velbelio.mpos.connectionlayer.ConnectionErrorCode;
import com.velbelio.mpos.connectionlayer.ConnectionLayer;
import com.velbelio.mpos.connectionlayer.DllResult;
import com.velbelio.mpos.connectionlayer.LogLevel;
import com.velbelio.mpos.connectionlayer.OperationType;
import com.velbelio.mpos.connectionlayer.PaxD200DeviceIdentifier;
import com.velbelio.mpos.connectionlayer.PaymentResult;
import com.velbelio.mpos.connectionlayer.PosInfo;
import com.velbelio.mpos.connectionlayer.PosStatus;
import com.velbelio.mpos.connectionlayer.PosStatusCode;
import com.velbelio.mpos.connectionlayer.RetroactiveReversalInputData;
import com.velbelio.mpos.connectionlayer.ReversalResult;
import com.velbelio.mpos.connectionlayer.TIDInfo;
import com.velbelio.mpos.connectionlayer.TransactionResult;
import com.velbelio.mpos.connectionlayer.TransactionResultCode;
import com.velbelio.mpos.connectionlayer.listeners.OnConnectionLayerStartedListener;
import com.velbelio.mpos.connectionlayer.listeners.OnConnectionLayerStoppedListener;
import com.velbelio.mpos.connectionlayer.listeners.OnPosConnectionErrorListener;
import com.velbelio.mpos.connectionlayer.listeners.OnPosConnectionListener;
import com.velbelio.mpos.connectionlayer.listeners.OnPosStatusChangedListener;
import com.velbelio.mpos.connectionlayer.listeners.OperationListener;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the library's lifecycle, connection and status listener interfaces itself so
 * doStartup can register this instance directly. Operation-completion callbacks are attached
 * separately through anonymous adapters.
 */
public class PaxCLThread extends Thread implements OnConnectionLayerStartedListener, OnConnectionLayerStoppedListener,
                                                   OnPosConnectionListener, OnPosConnectionErrorListener,
                                                   OnPosStatusChangedListener {

   private static final Logger LOG = LoggerFactory.getLogger(PaxCLThread.class);

   /**
    * User id handed to setUserID in onConnectionLayerStarted, just before connectPos.
    */
   private static final String POS_USER_ID = ".";
   /**
    * Passed as the security token argument of connectPos.
    */
   private static final String POS_SECURITY_TOKEN = null;

   /**
    * Created in run on this thread's looper and null until run reaches that point, so process must
    * not be called before waitUntilReady returns.
    */
   private Handler handler;
   /**
    * Kept so that terminate can quit the loop from another thread.
    */
   private Looper looper;
   /**
    * Library singleton obtained in doStartup; it stays null until a STARTUP request has been
    * handled, which is why the status queries check it first.
    */
   private ConnectionLayer connectionLayer;
   /**
    * Latch of the most recently dispatched request, overwritten by doOperation on each message.
    * Every reply, whether sent at once or from a later library callback, signals whatever latch is
    * stored here at that moment.
    */
   private SynchroLatch<AdapterMessage> synchroLatch;
   /**
    * Set to USB with the library context in doStartup and reused by connectPos after startup.
    */
   private final PaxD200DeviceIdentifier deviceIdentifier = new PaxD200DeviceIdentifier();
   /**
    * True only while a close session issued as part of INIT is pending. onCloseSessionCompleted
    * reads it to route the result into doInitCloseSessionTerminated instead of replying with a
    * plain CLOSE_SESSION message.
    */
   private final AtomicBoolean closeSessionBeforeInit = new AtomicBoolean(false);
   /**
    * Holds the unwrapped INIT request across that close session so the chain can resume with its
    * TID and latch; cleared when the close session completes.
    */
   private final AtomicReference<AdapterMessage> originalInitRequest = new AtomicReference<>(null);
   /**
    * True from the start of run until Looper.loop returns, false before and after.
    */
   private final AtomicBoolean started = new AtomicBoolean(false);
   /**
    * Released once in run after handler is assigned; waitUntilReady blocks on it.
    */
   private final CountDownLatch readyLatch = new CountDownLatch(1);

   /**
    * Supplies the conversions used below, such as fillBaseTransactionResult and the to... mappings
    * between library and Emv types.
    */
   private final PaxCLHelper helper = new PaxCLHelper();


   /**
    * Rejects an unknown TID at once with an EMV_ERROR CLOSE_SESSION result. Otherwise it only
    * starts the library close session, and onCloseSessionCompleted reports the outcome later while
    * closeSessionBeforeInit is false.
    */
   private void doCloseSession(AdapterMessage p_Request) {
      LOG.info("Processing a close session transaction");
      String terminalId = p_Request.getContentAsString("TID");
      String transactionId = p_Request.getContentAsString("TRANSACTIONID");

      LOG.trace("Terminal Id = {}", terminalId);
      LOG.trace("Transaction Id = {}", transactionId);

      if (!terminalIdExists(terminalId)) {
         LOG.error("Terminal Id '{}' does not exist", terminalId);

         EmvCloseSessionResult transactionResult = new EmvCloseSessionResult();
         helper.fillBaseTransactionResult(transactionResult, EmvOperationType.CLOSE_SESSION, terminalId, EmvTransactionResultCode.EMV_ERROR);

         notify(new AdapterMessage(AdapterMessage.Type.CLOSE_SESSION).addContent("RESULT", transactionResult));
         return;
      }

      connectionLayer.closeSession();
   }


   /**
    * Answers at once from the library's current status and info. The toConfigure flag starts true
    * and, when it ends true, replaces whatever status was set before with TO_CONFIGURE.
    */
   private void doGetStatus(AdapterMessage p_Request) {
      LOG.info("Retrieving the terminal status info");
      String terminalId = p_Request.getContentAsString("TID");
      Boolean requiresRestart = p_Request.getContentAsBoolean("STOPPED");

      LOG.trace("Terminal Id = {}", terminalId);
      LOG.trace("Service is stopped = {}", requiresRestart);

      PosStatus posStatus = connectionLayer.getPosStatus();
      PosInfo posInfo = connectionLayer.getPosInfo();

      EmvGetStatusResult transactionResult = new EmvGetStatusResult();
      helper.fillBaseTransactionResult(transactionResult, EmvOperationType.GET_STATUS, terminalId, EmvTransactionResultCode.PERFORMED);

      // Trace: a STOPPED request sets it false and the status STOPPED. In a normal run with null
      // posInfo it stays true, so TO_CONFIGURE replaces the mapped POS status. With posInfo and
      // the TID listed it is false and the TID's status stands. With posInfo, the TID absent and
      // the POS operative it becomes true again; with the TID absent and the POS in any other
      // state it stays false and the POS status stands.
      boolean toConfigure = true;

      // The service is stopped
      if (requiresRestart) {
         toConfigure = false;
         transactionResult.setStatusCode(EmvStatusCode.STOPPED);
      }

      // Application normal execution
      else {
         // Provisional code from the whole-POS status; replaced below by the TID's own status when
         // that TID is found.
         transactionResult.setStatusCode(helper.toEmvStatusCode(posStatus.getPosStatusCode()));

         transactionResult.addRelease(new EmvGetStatusResult.Release("Connection Layer", ConnectionLayer.getVersion()));
         if (connectionLayer.getPosSoftwareVersion() != null) {
            transactionResult.addRelease(new EmvGetStatusResult.Release("Terminal Software", connectionLayer.getPosSoftwareVersion()));
         }

         if (posInfo != null) {
            toConfigure = false;

            transactionResult.addInfo(new EmvGetStatusResult.Info("Product Code", posInfo.getProductCode()));
            transactionResult.addInfo(new EmvGetStatusResult.Info("Product Release", posInfo.getProductRelease()));
            transactionResult.addInfo(new EmvGetStatusResult.Info("Serial Number", posInfo.getMatricola()));

            // Each of the three flags below reports Y when its mask has any bit set in the
            // capabilities bitmap, otherwise N.
            long caps = posInfo.getCapabilitiesBitmap();

            // ~0x7fffffffL keeps every bit from 31 upward, so this flag is Y when any of bits 31
            // to 63 is set. For example 0x80000000 gives Y and 0x7fffffff gives N.
            transactionResult.addInfo(new EmvGetStatusResult.Info(
                  "Asynchronous Update Supported",
                  ((caps & ~0x7fffffffL) != 0) ? "Y" : "N"
            ));
            // 0x40000000 is bit 30 and the next mask, 0x20000000, is bit 29, so caps of 0x60000000
            // yields Y for both.
            transactionResult.addInfo(new EmvGetStatusResult.Info(
                  "QR Code / Barcode Reading Capabilities",
                  ((caps & 0x40000000L) != 0) ? "Y" : "N"
            ));
            transactionResult.addInfo(new EmvGetStatusResult.Info(
                  "Touchscreen",
                  ((caps & 0x20000000L) != 0) ? "Y" : "N"
            ));

            transactionResult.addRelease(new EmvGetStatusResult.Release("Payment Application", posInfo.getSoftwareRelease()));

            boolean foundTid = false;
            // Stops at the first TID equal to the requested one, and its status replaces the
            // provisional POS-level code.
            for (TIDInfo tidInfo : posInfo.getTidInfoList()) {
               if (tidInfo.getTID().equals(terminalId)) {
                  LOG.trace("Found TID = {}", tidInfo);

                  transactionResult.setStatusCode(helper.toEmvStatusCode(tidInfo.getStatus()));

                  foundTid = true;
                  break;
               }
            }
            if (!foundTid && (posStatus.getPosStatusCode() == PosStatusCode.POS_STATUS_OPERATIVE)) {
               toConfigure = true;
            }
         }
      }

      if (toConfigure) {
         transactionResult.setStatusCode(EmvStatusCode.TO_CONFIGURE);
      }

      notify(new AdapterMessage(AdapterMessage.Type.GET_STATUS).addContent("RESULT", transactionResult));
   }


   /**
    * Copies the terminal handler's host settings into a BankHost and starts the library DLL for
    * the TID. Nothing is answered here; onDllCompleted builds the INIT reply. It is reached only
    * through _INTERNAL_INIT_STEP_PERFORM, whose REQWRAP content is the original INIT request.
    */
   private void doInit(AdapterMessage p_Request) {
      LOG.info("Performing a terminal DLL");
      String terminalId = p_Request.getContentAsString("TID");
      String transactionId = p_Request.getContentAsString("TRANSACTIONID");
      // The TH content must be a ServiceInfo.TerminalHandler, since every BankHost setter below
      // reads from it.
      ServiceInfo.TerminalHandler terminalHandler = (ServiceInfo.TerminalHandler) p_Request.getContent("TH");
      String profile = p_Request.getContentAsString("PERSONALIZATION");

      LOG.trace("Terminal Id = {}", terminalId);
      LOG.trace("Transaction Id = {}", transactionId);
      if (!StringUtils.isNullOrEmpty(profile)) {
         LOG.trace("Personalization Profile = {}", profile);
      }

      BankHost terminalHost = new BankHost();
      terminalHost.setIpAddress(terminalHandler.getIpAddress());
      terminalHost.setTcpPort(terminalHandler.getTcpPort());
      terminalHost.setTransportProtocol(helper.toHostTransportProtocol(terminalHandler.getTransportProtocol()));
      terminalHost.setConnectionType(helper.toHostConnectionType(terminalHandler.getConnectionType()));
      terminalHost.setGtId(terminalHandler.getId());
      terminalHost.setGtIndex(0);
      terminalHost.setTlsCertificateId(NumberUtils.toInteger(terminalHandler.getTlsCertificateId()));
      terminalHost.setIgnoreConnectionParameters(terminalHandler.ignoreConnectionParameters());

      // The personalization id is set only when a non-empty profile was supplied; otherwise
      // BankHost keeps whatever it holds by default.
      if (!StringUtils.isNullOrEmpty(profile)) {
         terminalHost.setPersonalizationId(profile);
      }

      connectionLayer.dll(terminalId, terminalHost, transactionId, "4000");
   }


   /**
    * First step of INIT: it checks the POS state at once and either replies with an init error or
    * posts the next step. Disconnected, unauthorized and tampered terminals fail immediately,
    * while to-configure and to-recover terminals go straight to the DLL. In every other state
    * PosInfo decides: none gives DLL_FAILURE, no TIDs goes to the DLL, more than one TID gives
    * BAD_DEVICE, and exactly one TID goes to the DLL when FORCEINIT is true or to a close session
    * first.
    */
   private void doInitCheckConstraints(AdapterMessage p_Request) {
      LOG.info("Checking DLL constraints");
      String terminalId = p_Request.getContentAsString("TID");
      Boolean forceInit = p_Request.getContentAsBoolean("FORCEINIT");

      LOG.trace("Terminal Id = {}", terminalId);
      LOG.trace("Force init = {}", forceInit);

      PosStatusCode statusCode = connectionLayer.getPosStatus().getPosStatusCode();

      if ((statusCode == PosStatusCode.POS_STATUS_DISCONNECTED) || (statusCode == PosStatusCode.POS_STATUS_UNAUTHORIZED)) {
         LOG.error("Terminal is not currently connected");
         notifyInitError(terminalId, EmvServiceInitResultCode.DISCONNECTED);
      } else if (statusCode == PosStatusCode.POS_STATUS_TO_CONFIGURE) {
         LOG.info("Terminal not configured, moving on to perform the DLL operation");
         processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_PERFORM, p_Request);
      } else if (statusCode == PosStatusCode.POS_STATUS_TO_RECOVER) {
         LOG.info("Terminal needs to be recovered, moving on to perform the DLL operation");
         processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_PERFORM, p_Request);
      } else if (statusCode == PosStatusCode.POS_STATUS_TAMPERED) {
         LOG.error("Terminal has been tampered");
         notifyInitError(terminalId, EmvServiceInitResultCode.TAMPERED_DEVICE);
      } else {
         PosInfo posInfo = connectionLayer.getPosInfo();
         if (posInfo == null) {
            LOG.error("No info available about the terminal");
            notifyInitError(terminalId, EmvServiceInitResultCode.DLL_FAILURE);
         } else if (posInfo.getTidInfoList().size() == 0) {
            LOG.warn("No TIDs configured in the terminal, moving on to perform the DLL operation");
            processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_PERFORM, p_Request);
         } else if (posInfo.getTidInfoList().size() > 1) {
            LOG.error("Multiple TIDs configured in the terminal");
            notifyInitError(terminalId, EmvServiceInitResultCode.BAD_DEVICE);
         } else if (Boolean.TRUE.equals(forceInit)) {
            LOG.info("Forcing DLL, no close session transaction will be performed");
            processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_PERFORM, p_Request);
         } else {
            LOG.info("Performing the close session transaction");
            processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_CLOSE_SESSION, p_Request);
         }
      }
   }


   /**
    * Both fields are set before closeSession is called, so they are in place when the completion
    * callback runs. p_Request here is the unwrapped INIT request.
    */
   private void doInitCloseSession(AdapterMessage p_Request) {
      LOG.info("Processing a close session before the init transaction");
      closeSessionBeforeInit.set(true);
      originalInitRequest.set(p_Request);
      connectionLayer.closeSession();
   }


   /**
    * Clears the pending state before continuing, so a later close session is not diverted into the
    * chain again. Only HOST_COMMUNICATION_ERROR stops the chain, with
    * CLOSE_SESSION_COMMUNICATION_ERROR. PERFORMED and every other code still go on to the DLL
    * step, posted with the original request so that it keeps its latch.
    */
   private void doInitCloseSessionTerminated(EmvCloseSessionResult p_Result) {
      AdapterMessage initRequest = originalInitRequest.get();
      closeSessionBeforeInit.set(false);
      originalInitRequest.set(null);

      if (p_Result.getTransactionResultCode() == EmvTransactionResultCode.PERFORMED) {
         LOG.info("Successful close session, moving on to perform the DLL operation");
         processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_PERFORM, initRequest);
      } else if (p_Result.getTransactionResultCode() == EmvTransactionResultCode.HOST_COMMUNICATION_ERROR) {
         LOG.error("Close session failed due to communication error, stopping the DLL operation");
         notifyInitError(initRequest.getContentAsString("TID"), EmvServiceInitResultCode.CLOSE_SESSION_COMMUNICATION_ERROR);
      } else {
         LOG.warn("Close session with error, but moving on to perform the DLL operation");
         processInitAction(AdapterMessage.Type._INTERNAL_INIT_STEP_PERFORM, initRequest);
      }
   }


   /**
    * Replies at once. It sends TRANSACTION_NOT_FOUND when the library holds no last transaction,
    * otherwise PERFORMED with a nested EmvTransactionResult filled from the library's
    * TransactionResult.
    */
   private void doLastTransaction(AdapterMessage p_Request) {
      LOG.info("Retrieving the terminal last transaction");
      String terminalId = p_Request.getContentAsString("TID");

      LOG.trace("Terminal Id = {}", terminalId);

      TransactionResult lastTransaction = connectionLayer.getLastTransactionResult();

      EmvRetrieveLastTransactionResult transactionResult = new EmvRetrieveLastTransactionResult();

      if (lastTransaction == null) {
         LOG.warn("No last transaction found");
         helper.fillBaseTransactionResult(transactionResult, EmvOperationType.LAST_TRANSACTION, terminalId, EmvTransactionResultCode.TRANSACTION_NOT_FOUND);
      } else {
         LOG.info("Last transaction type = {}", lastTransaction.getOperationType().name());
         helper.fillBaseTransactionResult(transactionResult, EmvOperationType.LAST_TRANSACTION, terminalId, EmvTransactionResultCode.PERFORMED);

         transactionResult.setLastTransactionResult(new EmvTransactionResult());
         helper.fillBaseTransactionResult(transactionResult.getLastTransactionResult(), lastTransaction);
      }

      notify(new AdapterMessage(AdapterMessage.Type.LAST_TRANSACTION).addContent("RESULT", transactionResult));
   }


   /**
    * Runs on the looper thread for each posted message, so operations are handled one at a time in
    * posting order. The latch is stored before dispatch so every reply path, including the
    * immediate error replies, reaches this request's caller. The two later init steps unwrap
    * REQWRAP and so receive the original INIT request rather than the wrapper.
    */
   private void doOperation(AdapterMessage p_Request) {
      LOG.info("Performing '{}' command", p_Request.getType().name());
      synchroLatch = p_Request.getSynchroLatch();
      switch (p_Request.getType()) {
         case STARTUP:
            doStartup();
            break;
         case INIT:
         case _INTERNAL_INIT_STEP_CHECK_CONSTRAINTS:
            doInitCheckConstraints(p_Request);
            break;
         case _INTERNAL_INIT_STEP_CLOSE_SESSION:
            doInitCloseSession(((AdapterMessage) p_Request.getContent("REQWRAP")));
            break;
         case _INTERNAL_INIT_STEP_PERFORM:
            doInit(((AdapterMessage) p_Request.getContent("REQWRAP")));
            break;
         case PAYMENT:
            doPayment(p_Request);
            break;
         case REVERSAL:
            doReversal(p_Request);
            break;
         case CLOSE_SESSION:
            doCloseSession(p_Request);
            break;
         case LAST_TRANSACTION:
            doLastTransaction(p_Request);
            break;
         case GET_STATUS:
            doGetStatus(p_Request);
            break;
         // Unknown types are only logged, and the caller's latch is not signalled.
         default:
            LOG.error("Command '{}' not recognized", p_Request.getType().name());
            break;
      }
   }


   /**
    * Rejects an unknown TID at once with an EMV_ERROR PAYMENT result. Otherwise it starts the
    * library payment and leaves the reply to onPaymentCompleted.
    */
   private void doPayment(AdapterMessage p_Request) {
      LOG.info("Processing a payment transaction");
      String terminalId = p_Request.getContentAsString("TID");
      String transactionId = p_Request.getContentAsString("TRANSACTIONID");
      EmvMakePaymentRequest paymentRequest = (EmvMakePaymentRequest) p_Request.getContent("REQUEST");

      LOG.trace("Terminal Id = {}", terminalId);
      LOG.trace("Transaction Id = {}", transactionId);

      if (!terminalIdExists(terminalId)) {
         LOG.error("Terminal Id '{}' does not exist", terminalId);

         EmvMakePaymentResult transactionResult = new EmvMakePaymentResult();
         helper.fillBaseTransactionResult(transactionResult, EmvOperationType.MAKE_PAYMENT, terminalId, EmvTransactionResultCode.EMV_ERROR);

         notify(new AdapterMessage(AdapterMessage.Type.PAYMENT).addContent("RESULT", transactionResult));
         return;
      }

      // The processing code depends only on the card type: DEBIT and CREDIT each have their own
      // code, and any other value, null included, takes the last one.
      int amount = paymentRequest.getAmount();
      String processingCode;
      EmvCardType ct = paymentRequest.getCardType();
      if (ct == EmvCardType.DEBIT) {
         processingCode = "E800";
      } else if (ct == EmvCardType.CREDIT) {
         processingCode = "E400";
      } else {
         processingCode = "EC00";
      }

      connectionLayer.payment(terminalId, amount, transactionId, processingCode, null, null);
   }


   /**
    * Has three outcomes. An unknown TID gets an immediate EMV_ERROR REVERSAL result, and a
    * card-present reversal is started with reversePayment. A reversal without the card is rebuilt
    * from the library's last transaction and started with retroactiveReversePayment, or answered
    * at once when that transaction cannot be used. The two started cases are answered by
    * onReversalCompleted.
    */
   private void doReversal(AdapterMessage p_Request) {
      LOG.info("Processing a reversal transaction");
      String terminalId = p_Request.getContentAsString("TID");
      String transactionId = p_Request.getContentAsString("TRANSACTIONID");
      EmvMakeReversalRequest reversalRequest = (EmvMakeReversalRequest) p_Request.getContent("REQUEST");

      LOG.trace("Terminal Id = {}", terminalId);
      LOG.trace("Transaction Id = {}", transactionId);

      if (!terminalIdExists(terminalId)) {
         LOG.error("Terminal Id '{}' does not exist", terminalId);

         EmvMakeReversalResult transactionResult = new EmvMakeReversalResult();
         helper.fillBaseTransactionResult(transactionResult, EmvOperationType.MAKE_REVERSAL, terminalId, EmvTransactionResultCode.EMV_ERROR);

         notify(new AdapterMessage(AdapterMessage.Type.REVERSAL).addContent("RESULT", transactionResult));
         return;
      }

      if (!reversalRequest.isCardRequired()) {
         LOG.info("Processing the reversal operation not requiring the card");

         // The last transaction is read before waiting. The wait only decides whether that
         // transaction is used, because a timeout or an interrupt sets it to null.
         TransactionResult lastTransaction = connectionLayer.getLastTransactionResult();

         long startTime = System.currentTimeMillis();
         PosStatusCode statusCode;

         // Polls the POS status, sleeping 500 ms after each non-operative reading and giving up
         // once 2500 ms have passed since the first poll. A terminal that never becomes operative
         // is polled five times, at about 0, 500, 1000, 1500 and 2000 ms, and the loop aborts
         // after the fifth sleep.
         while (true) {
            statusCode = connectionLayer.getPosStatus().getPosStatusCode();
            LOG.trace("Checking terminal status = {}", statusCode.name());
            if (statusCode != PosStatusCode.POS_STATUS_OPERATIVE) {
               try {
                  Thread.sleep(500);
               } catch (InterruptedException e) {
                  LOG.error("Operation aborted: unable to wait some time before check the terminal status");
                  lastTransaction = null;
                  break;
               }

               long now = System.currentTimeMillis();
               if ((now - startTime) >= 2500) {
                  LOG.error("Operation aborted: terminal not operative in {} milliseconds", 2500L);
                  lastTransaction = null;
                  break;
               }
            } else {
               break;
            }
         }
         // Only a performed payment can be reversed this way. A missing transaction, another
         // operation type or a result other than performed falls to the else branch.
         if ((lastTransaction != null) &&
             (lastTransaction.getOperationType() == OperationType.OPERATION_TYPE_PAYMENT) &&
             (lastTransaction.getTransactionResult() == TransactionResultCode.RESULT_TRANSACTION_PERFORMED)) {

            // The cast relies on the operation-type check above.
            PaymentResult paymentResult = (PaymentResult) lastTransaction;
            LOG.info("Found last payment with amount = {}", paymentResult.getAmount());

            RetroactiveReversalInputData reversalInputData = new RetroactiveReversalInputData();
            // Every field of the reversal input comes from the stored payment; the PAN, date and
            // time pass through the helper conversions first.
            reversalInputData.setPan_abi(helper.extractLastDigitsFromMaskedPan(paymentResult.getPan()));
            reversalInputData.setAiic(paymentResult.getAcquirerId());
            reversalInputData.setOp_amount(String.valueOf(paymentResult.getAmount()));
            reversalInputData.setOp_stan(paymentResult.getStan());
            reversalInputData.setOp_authorization_code(paymentResult.getApprovalCode());
            reversalInputData.setOp_date(helper.formatDateYYYYMMDDAsDDMMYY(paymentResult.getTransactionDate()));
            reversalInputData.setOp_time(helper.formatTimeHHMMSSAsHHMM(paymentResult.getTransactionTime()));

            connectionLayer.retroactiveReversePayment(transactionId, reversalInputData, null, null);

         } else {
            LOG.warn("No last transaction found");

            EmvMakeReversalResult transactionResult = new EmvMakeReversalResult();
            EmvTransactionResultCode resultCode;
            // Null here means there was no transaction or the wait was aborted. Otherwise the
            // stored transaction's own result code is mapped and reported.
            if (lastTransaction == null) {
               resultCode = EmvTransactionResultCode.TRANSACTION_NOT_FOUND;
            } else {
               resultCode = helper.toEmvTransactionResultCode(lastTransaction.getTransactionResult());
            }
            helper.fillBaseTransactionResult(transactionResult, EmvOperationType.LAST_TRANSACTION, terminalId, resultCode);

            notify(new AdapterMessage(AdapterMessage.Type.LAST_TRANSACTION).addContent("RESULT", transactionResult));
         }

      } else {
         LOG.info("Processing the reversal operation requiring the card");
         connectionLayer.reversePayment(transactionId, null, null);
      }
   }


   /**
    * Configures logging and the USB device identifier, obtains the library singleton and registers
    * this instance for lifecycle, connection and status events. It also attaches adapters that
    * forward each completed operation to the matching on...Completed method. Success is not
    * reported here: startup() leads to onConnectionLayerStarted, which sends STARTUP TRUE, and
    * only a throw during setup sends STARTUP FALSE below.
    */
   private void doStartup() {
      LOG.info("Starting up the PAX ConnectionLayer");
      LOG.info("PAX ConnectionLayer version = {}", ConnectionLayer.getVersion());
      ConnectionLayer.setLogLevel(LogLevel.LOGGER_LEVEL_TRACE);

      deviceIdentifier.setCommDeviceType(CommDeviceType.USB);
      deviceIdentifier.setContext(LibraryProvider.CONTEXT);

      try {
         connectionLayer = ConnectionLayer.getInstance();
         connectionLayer.addOnConnectionLayerStartedListener(this);
         connectionLayer.addOnConnectionLayerStoppedListener(this);
         connectionLayer.addOnPosConnectionListener(this);
         connectionLayer.addOnPosConnectionErrorListener(this);
         connectionLayer.addOnPosStatusChangedListener(this);

         // Anonymous listeners are used because OperationListener is needed with four different
         // result types, and a Java class cannot implement one generic interface with several type
         // arguments.
         connectionLayer.addOnDllCompletedListener(new OperationListener<DllResult>() {
            @Override
            public void onOperationDone(DllResult pResult) {
               PaxCLThread.this.onDllCompleted(pResult);
            }
         });
         connectionLayer.addOnPaymentCompletedListener(new OperationListener<PaymentResult>() {
            @Override
            public void onOperationDone(PaymentResult pResult) {
               PaxCLThread.this.onPaymentCompleted(pResult);
            }
         });
         connectionLayer.addOnReversalCompletedListener(new OperationListener<ReversalResult>() {
            @Override
            public void onOperationDone(ReversalResult pResult) {
               PaxCLThread.this.onReversalCompleted(pResult);
            }
         });
         connectionLayer.addOnCloseSessionCompletedListener(new OperationListener<CloseSessionResult>() {
            @Override
            public void onOperationDone(CloseSessionResult pResult) {
               PaxCLThread.this.onCloseSessionCompleted(pResult);
            }
         });

         connectionLayer.startup();
      } catch (Throwable e) {
         LOG.error("Unable to startup the PAX ConnectionLayer", e);
         notify(new AdapterMessage(AdapterMessage.Type.STARTUP).addContent("RESULT", Boolean.FALSE));
      }
   }


   /**
    * Returns the one shared instance and renames the thread on every call, so the last name passed
    * is the one kept. The instance is built when Helper is first initialized, which the JVM does
    * on this first access.
    */
   public static PaxCLThread getInstance(String pName) {
      Helper.INSTANCE.setName(pName);
      return Helper.INSTANCE;
   }


   /**
    * Private, so Helper.INSTANCE stays the only instance and every field starts from its declared
    * initial value.
    */
   private PaxCLThread() {
      // This is a singleton ...
   }


   /**
    * Signals the stored latch. A message produced while synchroLatch is still null, before any
    * request has been dispatched, is dropped.
    */
   private void notify(AdapterMessage p_Message) {
      if (synchroLatch != null) {
         synchroLatch.signal(p_Message);
      }
   }


   /**
    * Builds an INIT reply with EMV_ERROR as the transaction code and the given service code as the
    * detailed reason.
    */
   private void notifyInitError(String p_TID, EmvServiceInitResultCode p_Code) {
      EmvInitResult transactionResult = new EmvInitResult();
      helper.fillBaseTransactionResult(transactionResult, EmvOperationType.INIT, p_TID, EmvTransactionResultCode.EMV_ERROR);
      transactionResult.setServiceInitResultCode(p_Code);
      notify(new AdapterMessage(AdapterMessage.Type.INIT).addContent("RESULT", transactionResult));
   }


   /**
    * Moves the init chain to its next step by posting a new message instead of calling directly,
    * so the step runs after the current handler returns. The wrapper carries the original
    * request's latch, which doOperation stores again, and carries the original request under
    * REQWRAP for the step to unwrap.
    */
   private void processInitAction(AdapterMessage.Type p_Type, AdapterMessage p_Request) {
      AdapterMessage msg = new AdapterMessage(p_Type, p_Request.getSynchroLatch());
      msg.addContent("REQWRAP", p_Request);
      process(msg);
   }


   /**
    * Returns false when the library has no PosInfo or none of its TIDs equals the given one; a
    * null p_TerminalId never matches.
    */
   private boolean terminalIdExists(String p_TerminalId) {
      PosInfo posInfo = connectionLayer.getPosInfo();
      if (posInfo == null) {
         return false;
      }
      for (TIDInfo posTerminalInfo : posInfo.getTidInfoList()) {
         if (posTerminalInfo.getTID().equals(p_TerminalId)) {
            return true;
         }
      }
      return false;
   }


   /**
    * Asks the library to cancel the running transaction and notifies nothing itself. It uses
    * connectionLayer directly, so STARTUP must already have been handled.
    */
   public void abortTransaction() {
      LOG.info("Trying to abort the current transaction");
      connectionLayer.cancelTransaction();
   }


   /**
    * Aborts the pending latch before interrupting, so a caller blocked on the current request is
    * released; terminate ends with this call.
    */
   @Override
   public void interrupt() {
      if (synchroLatch != null) {
         synchroLatch.abort();
      }
      super.interrupt();
   }


   /**
    * Returns false when the library is not yet created, when its status cannot be read, or for any
    * status other than OPERATION_IN_PROGRESS. Exceptions are logged, not thrown.
    */
   public boolean isTerminalInProgress() {
      boolean result = false;
      if (connectionLayer != null) {
         try {
            PosStatus posStatus = connectionLayer.getPosStatus();
            LOG.info("Current terminal status = {}", posStatus.getPosStatusCode().name());
            result = (posStatus.getPosStatusCode() == PosStatusCode.POS_STATUS_OPERATION_IN_PROGRESS);
         } catch (Exception e) {
            LOG.warn("Unable to check the terminal status: {}", e.getMessage());
         }
      }
      return result;
   }


   /**
    * Follows the same pattern as isTerminalInProgress but is true only for POS_STATUS_OPERATIVE.
    */
   public boolean isTerminalOperative() {
      boolean result = false;
      if (connectionLayer != null) {
         // Requires the current terminal status, to see if it is in operation or not
         try {
            PosStatus posStatus = connectionLayer.getPosStatus();
            LOG.info("Current terminal status = {}", posStatus.getPosStatusCode().name());
            result = (posStatus.getPosStatusCode() == PosStatusCode.POS_STATUS_OPERATIVE);
         } catch (Exception e) {
            LOG.warn("Unable to check the terminal status: {}", e.getMessage());
         }
      }
      return result;
   }


   /**
    * Converts the library result, including the remote totals, then routes it. It goes into the
    * init chain when closeSessionBeforeInit is set, and otherwise becomes the CLOSE_SESSION reply.
    */
   public void onCloseSessionCompleted(CloseSessionResult p_Result) {
      LOG.info("Close session transaction completed");
      LOG.info("Transaction result = {}", p_Result.getTransactionResult().name());
      LOG.info("CloseSession result = {}", p_Result.getCloseSessionResult());
      LOG.info("Local totals = {}", p_Result.getLocalTotals());
      LOG.info("Remote totals = {}", p_Result.getRemoteTotals());

      EmvCloseSessionResult transactionResult = new EmvCloseSessionResult();
      helper.fillBaseTransactionResult(transactionResult, p_Result);
      transactionResult.setRemoteTotals(NumberUtils.toInteger(p_Result.getRemoteTotals()));

      if (closeSessionBeforeInit.get()) {
         doInitCloseSessionTerminated(transactionResult);
      } else {
         notify(new AdapterMessage(AdapterMessage.Type.CLOSE_SESSION).addContent("RESULT", transactionResult));
      }
   }


   /**
    * Completes startup(): it first replies STARTUP TRUE, then asks the library to connect the POS.
    * The connection outcome is only logged, by onPosConnected or onPosConnectionError, and never
    * notified.
    */
   @Override
   public void onConnectionLayerStarted() {
      LOG.info("The PAX ConnectionLayer is started up");
      notify(new AdapterMessage(AdapterMessage.Type.STARTUP).addContent("RESULT", Boolean.TRUE));

      LOG.info("Connecting the terminal");

      // The user id is set before connecting the terminal
      try {
         connectionLayer.setUserID(POS_USER_ID);

         connectionLayer.connectPos(deviceIdentifier, POS_SECURITY_TOKEN);
      } catch (Throwable e) {
         LOG.error("Unable to connect the terminal", e);
      }
   }


   /**
    * Builds the INIT reply for the DLL started in doInit, also mapping the library transaction
    * result to a service init result code.
    */
   public void onDllCompleted(DllResult p_Result) {
      LOG.info("DLL operation completed");
      LOG.info("Transaction result = {}", p_Result.getTransactionResult().name());
      LOG.info("Result message = {}", LogUtils.l(p_Result.getResultMessage()));
      LOG.info("Function code = {}", LogUtils.l(Integer.valueOf(p_Result.getFunctionCode())));
      LOG.info("Acquirers info = {}", LogUtils.l(p_Result.getAquirerList()));

      EmvInitResult transactionResult = new EmvInitResult();
      helper.fillBaseTransactionResult(transactionResult, p_Result);
      transactionResult.setServiceInitResultCode(helper.toEmvServiceInitResultCode(p_Result.getTransactionResult()));
      notify(new AdapterMessage(AdapterMessage.Type.INIT).addContent("RESULT", transactionResult));
   }


   /**
    * Builds the PAYMENT reply. The authorization type is OFFLINE when getIdOnline returns 0 and
    * ONLINE for any other value, and the card number field takes the BIN.
    */
   public void onPaymentCompleted(PaymentResult p_Result) {
      LOG.info("Payment transaction completed");
      LOG.info("Transaction result = {}", p_Result.getTransactionResult().name());

      EmvMakePaymentResult transactionResult = new EmvMakePaymentResult();
      helper.fillBaseTransactionResult(transactionResult, p_Result);
      transactionResult.setAcquirerId(p_Result.getAcquirerId());
      transactionResult.setAcquirerName(p_Result.getAcquirerName());
      transactionResult.setAmount(p_Result.getAmount());
      transactionResult.setApprovalCode(p_Result.getApprovalCode());
      transactionResult.setAuthorizationType((p_Result.getIdOnline() == 0) ? EmvAuthorizationType.OFFLINE : EmvAuthorizationType.ONLINE);
      transactionResult.setCardNumber(p_Result.getBin());
      transactionResult.setCardType(helper.toEmvCardType(p_Result.getCardType()));
      transactionResult.setCourtesyMessage(p_Result.getPosMessage());
      transactionResult.setPan(p_Result.getPan());
      transactionResult.setTechnologyType(helper.toEmvTechnologyType(p_Result.getTechnologyType()));

      notify(new AdapterMessage(AdapterMessage.Type.PAYMENT).addContent("RESULT", transactionResult));
   }


   /**
    * Only logs the terminal info and per-TID settings; no request is answered here.
    */
   @Override
   public void onPosConnected() {
      LOG.info("The terminal is now connected");

      PosInfo posInfo = connectionLayer.getPosInfo();
      LOG.debug("Serial number = {}", posInfo.getMatricola());
      LOG.debug("Software release = {}", posInfo.getSoftwareRelease());
      LOG.debug("Product code = {}", posInfo.getProductCode());
      LOG.debug("Product release = {}", posInfo.getProductRelease());
      LOG.debug("Capabilities bitmap = {}", posInfo.getCapabilitiesBitmap());

      LinkedList<TIDInfo> tidInfoList = posInfo.getTidInfoList();
      LOG.info("Number of TIDs = #{}", tidInfoList.size());
      for (TIDInfo tidInfo : tidInfoList) {
         LOG.debug("[{}] Terminal status = {}", tidInfo.getTID(), tidInfo.getStatus().name());
         LOG.debug("[{}] Original index = {}", tidInfo.getTID(), tidInfo.getOriginalIndex());
         LOG.debug("[{}] Currency code = {}", tidInfo.getTID(), tidInfo.getCurrencyCode());
         LOG.debug("[{}] Country code = {}", tidInfo.getTID(), tidInfo.getCountryCode());
         // Each test checks one bit, from 0x8000 (bit 15) down to 0x800 (bit 11). For example, a
         // mask of 0x9000 logs CLESS and Refund.
         long abilitationMask = tidInfo.getTidAbilitation();
         if ((abilitationMask & 0x8000L) != 0) { LOG.debug("[{}] CLESS is enabled", tidInfo.getTID()); }
         if ((abilitationMask & 0x4000L) != 0) { LOG.debug("[{}] PreAuthorization is enabled", tidInfo.getTID()); }
         if ((abilitationMask & 0x2000L) != 0) { LOG.debug("[{}] PreAuthorization Closure is enabled", tidInfo.getTID()); }
         if ((abilitationMask & 0x1000L) != 0) { LOG.debug("[{}] Refund is enabled", tidInfo.getTID()); }
         if ((abilitationMask & 0x800L) != 0) { LOG.debug("[{}] Purchase Closure is enabled", tidInfo.getTID()); }
      }
   }


   /**
    * Only logs the error. STARTUP has already been answered by onConnectionLayerStarted, and no
    * other request is signalled from here.
    */
   @Override
   public void onPosConnectionError(ConnectionError p_ConnectionError) {
      ConnectionErrorCode errorCode = p_ConnectionError.getConnectionErrorCode();
      LOG.info("Caught error on connecting the terminal = {}", errorCode.name());
   }


   /**
    * Only logs changes; the status queries read the library directly instead of tracking this
    * callback.
    */
   @Override
   public void onPosStatusChanged(PosStatus pPosStatus) {
      PosStatusCode posStatusCode = pPosStatus.getPosStatusCode();
      LOG.info("Current terminal status = {}", posStatusCode.name());
   }


   /**
    * Builds the REVERSAL reply for reversals started both by reversePayment and by
    * retroactiveReversePayment.
    */
   public void onReversalCompleted(ReversalResult p_Result) {
      LOG.info("Reversal transaction completed");
      LOG.info("Transaction result = {}", p_Result.getTransactionResult().name());

      EmvMakeReversalResult transactionResult = new EmvMakeReversalResult();
      helper.fillBaseTransactionResult(transactionResult, p_Result);
      transactionResult.setAcquirerId(p_Result.getAcquirerId());
      transactionResult.setAcquirerName(p_Result.getAcquirerName());
      transactionResult.setAmount(p_Result.getAmount());
      notify(new AdapterMessage(AdapterMessage.Type.REVERSAL).addContent("RESULT", transactionResult));
   }


   /**
    * Posts the message to this thread's queue, so doOperation runs on the looper thread in posting
    * order. It may be called from any thread once waitUntilReady has returned; until then handler
    * is null.
    */
   public void process(AdapterMessage p_Message) {
      Message msg = new Message();
      msg.obj = p_Message;
      handler.sendMessage(msg);
   }


   /**
    * Prepares the looper and a handler that hands each message to doOperation, releases waiters,
    * then blocks in Looper.loop until terminate quits it.
    */
   @Override
   public void run() {
      LOG.info("Running the PAX CL thread");
      started.set(true);

      LOG.trace("Preparing the events loop");
      Looper.prepare();
      LOG.trace("Setting the message handler");
      handler = new Handler(Looper.myLooper()) {
         @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doOperation((AdapterMessage) msg.obj);
         }
      };
      looper = handler.getLooper();

      LOG.trace("Handling the events loop");
      // Counted down only after handler and looper are assigned, so a thread returning from
      // waitUntilReady sees a usable handler.
      readyLatch.countDown();
      Looper.loop();
      started.set(false);
      LOG.info("Exiting from the PAX CL thread");
   }


   public boolean isStarted() {
      return started.get();
   }


   /**
    * Quits the loop first so no further queued request runs, then shuts the library down, then
    * interrupts, which also aborts the pending latch. The quit and shutdown steps are skipped when
    * their object was never created; the interrupt always runs.
    */
   public void terminate() {
      LOG.info("Terminating the PAX CL thread");
      if (looper != null) {
         looper.quit();
      }
      if (connectionLayer != null) {
         connectionLayer.shutdown();
      }
      interrupt();
   }


   @Override
   public void onConnectionLayerStopped() {
      LOG.info("The PAX ConnectionLayer has been stopped");
   }


   /**
    * Blocks until run has created the handler. The latch counts down only once, so later calls
    * return at once.
    */
   public void waitUntilReady() throws InterruptedException {
      readyLatch.await();
   }


   /**
    * Holder for the singleton: INSTANCE is created when this class is first initialized, on the
    * first getInstance call.
    */
   public static class Helper {

      private static final PaxCLThread INSTANCE = new PaxCLThread();
   }
}
