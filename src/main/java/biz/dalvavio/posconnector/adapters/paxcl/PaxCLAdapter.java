/*
 * Drives a connection-layer worker thread. startup obtains and starts the worker, then blocks
 * until it answers a STARTUP message. Each terminal operation is checked against adapter and
 * terminal state, marks the adapter busy, starts a notification task on a fresh SynchroLatch and
 * queues a typed AdapterMessage on the worker, returning ACCEPTED at once. The outcome reaches the
 * caller's listener through NotificationDispatcher, keyed by the matching completion annotation,
 * and the task then clears the busy flag. interrupt and shutdown stop both threads; only shutdown
 * drops the initialized state.
 */
package biz.dalvavio.posconnector.adapters.paxcl;

import biz.dalvavio.posconnector.adapters.Adapter;
import biz.dalvavio.posconnector.adapters.AdapterContext;
import biz.dalvavio.posconnector.adapters.AdapterException;
import biz.dalvavio.posconnector.adapters.AdapterMessage;
import biz.dalvavio.posconnector.annotations.EmvCloseSessionCompleted;
import biz.dalvavio.posconnector.annotations.EmvGetStatusCompleted;
import biz.dalvavio.posconnector.annotations.EmvInitCompleted;
import biz.dalvavio.posconnector.annotations.EmvMakePaymentCompleted;
import biz.dalvavio.posconnector.annotations.EmvMakeReversalCompleted;
import biz.dalvavio.posconnector.annotations.EmvRetrieveLastTransactionCompleted;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.emv.EmvMakePaymentRequest;
import biz.dalvavio.posconnector.emv.EmvMakeReversalRequest;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import biz.dalvavio.posconnector.utils.SynchroLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaxCLAdapter extends Adapter {
	private static final String THREAD_NAME = "PAXCL-TASK";
	public static final String VERSION = "1.0";
	
	private static final Logger LOG = LoggerFactory.getLogger(PaxCLAdapter.class);
	/**
	 * Assigned by startup; before that it is null, and the isInitialized guards keep operations
	 * from touching it.
	 */
	private PaxCLThread thread;

	@Override
	public void abortTransaction(ServiceInfo serviceInfo) {
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
		} else {
			thread.abortTransaction();
		}
	}

	@Override
	public EmvOperationResult closeSession(ServiceInfo serviceInfo, String transactionId, Object callbacksObject) {
		// Guards run in a fixed order and the first failing one decides the result: not started
		// gives NOT_OPERATIVE, adapter or terminal busy gives BUSY, terminal not operative gives
		// NOT_OPERATIVE. The initialized check must come first because the terminal checks
		// dereference the worker thread.
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
			return EmvOperationResult.NOT_OPERATIVE;
		} else if (isInProgress()) {
			LOG.error("The PAX CL adapter is busy");
			return EmvOperationResult.BUSY;
		} else if (isTerminalInProgress()) {
			LOG.error("The terminal is currently performing another operation");
			return EmvOperationResult.BUSY;
		} else if (!isTerminalOperative()) {
			LOG.error("The terminal is not operative or currently ready");
			return EmvOperationResult.NOT_OPERATIVE;
		}
		// Set before the task and message exist so later calls are refused as BUSY; the
		// notification task clears it once the latch fires.
		setInProgress(true);
		
		// Create a synchro latch in order to await for completion and a notification task
		String tid = serviceInfo.getTerminalId();
		SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
		// The task waits on the same latch the message carries, so the worker's completion of this
		// message is what releases the listener notification.
		startNotificationTask(synchroLatch, callbacksObject, EmvCloseSessionCompleted.class);
		thread.process(new AdapterMessage(AdapterMessage.Type.CLOSE_SESSION, synchroLatch)
			.addContent(AdapterContext.TERMINAL_ID, tid)
			.addContent(AdapterContext.TRANSACTION_ID, transactionId));
		return EmvOperationResult.ACCEPTED;
	}

	@Override
	public EmvOperationResult getStatus(ServiceInfo serviceInfo, boolean isStopped, Object callbacksObject) {
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
			return EmvOperationResult.NOT_OPERATIVE;
		} else if (isInProgress()) {
			LOG.error("The PAX CL adapter is busy");
			return EmvOperationResult.BUSY;
		} else if (isTerminalInProgress()) {
			LOG.error("The terminal is currently performing another operation");
			return EmvOperationResult.BUSY;
		}
		setInProgress(true);
		
		// Create a synchro latch in order to await for completion and a notification task
		String tid = serviceInfo.getTerminalId();
		SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
		startNotificationTask(synchroLatch, callbacksObject, EmvGetStatusCompleted.class);
		thread.process(new AdapterMessage(AdapterMessage.Type.GET_STATUS, synchroLatch)
			.addContent(AdapterContext.TERMINAL_ID, tid)
			.addContent(AdapterContext.IS_STOPPED, isStopped));
		return EmvOperationResult.ACCEPTED;
	}

	@Override
	public EmvOperationResult init(ServiceInfo serviceInfo, String transactionId, boolean forceInit, Object callbacksObject) {
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
			return EmvOperationResult.NOT_OPERATIVE;
		} else if (isInProgress()) {
			LOG.error("The PAX CL adapter is busy");
			return EmvOperationResult.BUSY;
		} else if (isTerminalInProgress()) {
			LOG.error("The terminal is currently performing another operation");
			return EmvOperationResult.BUSY;
		}
		setInProgress(true);
		
		// Create a synchro latch in order to await for completion and a notification task
		String tid = serviceInfo.getTerminalId();
		// A null handler or profile from ServiceInfo is dropped by addContent, so that key is then
		// absent from the message.
		ServiceInfo.TerminalHandler terminalHandler = serviceInfo.getTerminalHandler();
		String profile = serviceInfo.getPersonalizationProfile();
		SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
		startNotificationTask(synchroLatch, callbacksObject, EmvInitCompleted.class);
		thread.process(new AdapterMessage(AdapterMessage.Type.INIT, synchroLatch)
			.addContent(AdapterContext.TERMINAL_ID, tid)
			.addContent(AdapterContext.TRANSACTION_ID, transactionId)
			.addContent(AdapterContext.FORCE_INIT, forceInit)
			.addContent(AdapterContext.TERMINAL_HANDLER, terminalHandler)
			.addContent(AdapterContext.PERSONALIZATION_PROFILE, profile));
		return EmvOperationResult.ACCEPTED;
	}

	@Override
	public synchronized void interrupt() {
		if (thread != null && thread.isAlive()) {
			try {
				thread.interrupt();
			} catch (SecurityException ex) {
				LOG.error("Unable to stop the PAX CL thread", ex);
			}
		}
		stopNotificationTask();
		// Cleared directly rather than left to the interrupted notification task.
		setInProgress(false);
	}

	@Override
	public EmvOperationResult makePayment(ServiceInfo serviceInfo, String transactionId, EmvMakePaymentRequest request, Object callbacksObject) {
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
			return EmvOperationResult.NOT_OPERATIVE;
		} else if (isInProgress()) {
			LOG.error("The PAX CL adapter is busy");
			return EmvOperationResult.BUSY;
		} else if (isTerminalInProgress()) {
			LOG.error("The terminal is currently performing another operation");
			return EmvOperationResult.BUSY;
		} else if (!isTerminalOperative()) {
			LOG.error("The terminal is not operative or currently ready");
			return EmvOperationResult.NOT_OPERATIVE;
		}
		setInProgress(true);
		
		// Create a synchro latch in order to await for completion and a notification task
		String tid = serviceInfo.getTerminalId();
		SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
		startNotificationTask(synchroLatch, callbacksObject, EmvMakePaymentCompleted.class);
		thread.process(new AdapterMessage(AdapterMessage.Type.PAYMENT, synchroLatch)
			.addContent(AdapterContext.TERMINAL_ID, tid)
			.addContent(AdapterContext.TRANSACTION_ID, transactionId)
			.addContent(AdapterContext.REQUEST, request));
		return EmvOperationResult.ACCEPTED;
	}

	@Override
	public EmvOperationResult makeReversal(ServiceInfo serviceInfo, String transactionId, EmvMakeReversalRequest request, Object callbacksObject) {
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
			return EmvOperationResult.NOT_OPERATIVE;
		} else if (isInProgress()) {
			LOG.error("The PAX CL adapter is busy");
			return EmvOperationResult.BUSY;
		} else if (isTerminalInProgress()) {
			LOG.error("The terminal is currently performing another operation");
			return EmvOperationResult.BUSY;
		} else if (!isTerminalOperative()) {
			LOG.error("The terminal is not operative or currently ready");
			return EmvOperationResult.NOT_OPERATIVE;
		}
		setInProgress(true);
		
		// Create a synchro latch in order to await for completion and a notification task
		String tid = serviceInfo.getTerminalId();
		SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
		startNotificationTask(synchroLatch, callbacksObject, EmvMakeReversalCompleted.class);
		thread.process(new AdapterMessage(AdapterMessage.Type.REVERSAL, synchroLatch)
			.addContent(AdapterContext.TERMINAL_ID, tid)
			.addContent(AdapterContext.TRANSACTION_ID, transactionId)
			.addContent(AdapterContext.REQUEST, request));
		return EmvOperationResult.ACCEPTED;
	}

	@Override
	public EmvOperationResult retrieveLastTransactionResult(ServiceInfo serviceInfo, Object callbacksObject) {
		if (!isInitialized()) {
			LOG.error("The PAX CL adapter is not initialized");
			return EmvOperationResult.NOT_OPERATIVE;
		} else if (isInProgress()) {
			LOG.error("The PAX CL adapter is busy");
			return EmvOperationResult.BUSY;
		} else if (isTerminalInProgress()) {
			LOG.error("The terminal is currently performing another operation");
			return EmvOperationResult.BUSY;
		}
		setInProgress(true);
		
		// Create a synchro latch in order to await for completion and a notification task
		String tid = serviceInfo.getTerminalId();
		SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
		startNotificationTask(synchroLatch, callbacksObject, EmvRetrieveLastTransactionCompleted.class);
		
		// Perform the operation
		thread.process(new AdapterMessage(AdapterMessage.Type.LAST_TRANSACTION, synchroLatch)
			.addContent(AdapterContext.TERMINAL_ID, tid));
		return EmvOperationResult.ACCEPTED;
	}

	@Override
	public synchronized void shutdown() {
		LOG.info("Shutting down the PAX CL adapter");
		// Interrupt and destroy
		if (thread != null && thread.isAlive()) {
			try {
				thread.interrupt();
			} catch (SecurityException ex) {
				LOG.error("Unable to terminate the PAX CL thread", ex);
			}
		}
		stopNotificationTask();
		// With initialized cleared, every later operation returns NOT_OPERATIVE and startup may
		// run again.
		setInitialized(false);
		setInProgress(false);
	}

	@Override
	public void startup() throws AdapterException {
		LOG.info("Starting up the PAX CL adapter");
		if (isInitialized()) {
			throw new AdapterException("The PAX CL adapter is already started up");
		} else if (isInProgress()) {
			throw new AdapterException("The PAX CL adapter is busy");
		}
		setInitialized(false);
		// Busy for the whole startup so operations are refused meanwhile; the exits below reset
		// it.
		setInProgress(true);
		
		// Start the thread
		thread = PaxCLThread.getInstance(THREAD_NAME);
		if (thread.isStarted()) {
			LOG.info("The PAX CL is already running");
			setInitialized(true);
			setInProgress(false);
		} else {
			thread.start();
			// Wait until ready
			try {
				// Blocks until the worker reports ready; if the caller is interrupted, both flags
				// are cleared and the interruption surfaces as AdapterException.
				thread.waitUntilReady();
			} catch (InterruptedException ex) {
				setInitialized(false);
				setInProgress(false);
				throw new AdapterException("The PAX CL has been interrupted");
			}
			// Send message start up
			SynchroLatch<AdapterMessage> synchroLatch = new SynchroLatch<>();
			thread.process(new AdapterMessage(AdapterMessage.Type.STARTUP, synchroLatch));
			// Await for completion
			SynchroLatch.AwaitReason reason = synchroLatch.await();
			if (reason == SynchroLatch.AwaitReason.EVENT_RECEIVED) {
				// Retrieve result
				if (synchroLatch.getMessage() == null || 
					!Boolean.TRUE.equals(synchroLatch.getMessage().getContentAsBoolean(AdapterContext.RESULT))) {
					setInitialized(false);
					setInProgress(false);
					throw new AdapterException("The PAX ConnectionLayer refused to start");
				}
				setInitialized(true);
				setInProgress(false);
			} else if (reason == SynchroLatch.AwaitReason.INTERRUPTED) {
				LOG.warn("The PAX CL has been interrupted");
				setInitialized(false);
				setInProgress(false);
			}
		}
	}
	
	/**
	 * Both helpers dereference thread, so they are called only after the isInitialized guard has
	 * passed.
	 */
	private boolean isTerminalInProgress() {
		return thread.isTerminalInProgress();
	}
	
	private boolean isTerminalOperative() {
		return thread.isTerminalOperative();
	}
}
