/*
 * Base for payment-terminal adapters: subclasses implement the terminal operations, while this
 * class holds two shared flags, one for a completed startup and one for an operation in flight,
 * and runs a background thread that reports a finished operation to the caller's listener. A
 * subclass sets the busy flag, passes a SynchroLatch to startNotificationTask, and the task clears
 * the flag once the latch fires.
 */
package biz.dalvavio.posconnector.adapters;

import biz.dalvavio.posconnector.annotations.NotificationDispatcher;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.emv.EmvMakePaymentRequest;
import biz.dalvavio.posconnector.emv.EmvMakeReversalRequest;
import biz.dalvavio.posconnector.emv.EmvOperationResult;
import biz.dalvavio.posconnector.utils.SynchroLatch;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Adapter {
	private static final String NOTIFICATION_THREAD_NAME = "ADAPTER-NOTIF-TASK";
	
	/**
	 * Both flags are atomic so caller, worker and notification threads see each other's updates
	 * without locking.
	 */
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	private final AtomicBoolean inProgress = new AtomicBoolean(false);
	/**
	 * Holds only the most recently started notification thread; starting another replaces the
	 * reference, so stopNotificationTask reaches only the latest one.
	 */
	private Thread notificationThread;
	
	abstract public void abortTransaction(ServiceInfo serviceInfo);
	abstract public EmvOperationResult closeSession(ServiceInfo serviceInfo, String transactionId, Object callbacksObject);
	abstract public EmvOperationResult getStatus(ServiceInfo serviceInfo, boolean isStopped, Object callbacksObject);
	abstract public EmvOperationResult init(ServiceInfo serviceInfo, String transactionId, boolean forceInit, Object callbacksObject);
	abstract public void interrupt();
	abstract public EmvOperationResult makePayment(ServiceInfo serviceInfo, String transactionId, EmvMakePaymentRequest request, Object callbacksObject);
	abstract public EmvOperationResult makeReversal(ServiceInfo serviceInfo, String transactionId, EmvMakeReversalRequest request, Object callbacksObject);
	abstract public EmvOperationResult retrieveLastTransactionResult(ServiceInfo serviceInfo, Object callbacksObject);
	abstract public void shutdown();
	abstract public void startup() throws AdapterException;
	
	/**
	 * Status of the selected service 
	 */
	public boolean isInitialized() {
		return initialized.get();
	}
	
	/**
	 * Asserted if the adapter is busy
	 */
	public boolean isInProgress() {
		return inProgress.get();
	}
	
	public void setInitialized(boolean set) {
		initialized.set(set);
	}
	
	public void setInProgress(boolean set) {
		inProgress.set(set);
	}

	/**
	 * Create and start a thread that awaits for an {@link AdapterMessage#getSynchroLatch()
	 * event} then notify a listener using some {@link NotificationDispatcher}
	 */
	public <G> void startNotificationTask(SynchroLatch<AdapterMessage> latch, Object callbacksObject, Class<G> annotation) {
		// The task is an inner instance so that it can clear this adapter's busy flag when it
		// ends.
		notificationThread = new Thread(new NotificationTask<G>(latch, callbacksObject, annotation), NOTIFICATION_THREAD_NAME);
		notificationThread.start();
	}
	
	/**
	 * Stop notification task
	 */
	public void stopNotificationTask() {
		// A null reference means no task was ever started, and a finished thread needs no
		// interrupt.
		if (notificationThread != null && notificationThread.isAlive()) {
			try {
				// The interrupt is left for the blocked await to observe; a SecurityException is
				// ignored and the thread keeps running.
				notificationThread.interrupt();
			} catch (SecurityException ex) {
			}
		}
	}
	
	/**
	 * Transient thread providing with a generic notification mechanism
	 */
	public class NotificationTask <G> implements Runnable {
		private final SynchroLatch<AdapterMessage> synchroLatch;
		private final Object callbacksObject;
		private final Class<G> annotationClass;
		
		public NotificationTask(SynchroLatch<AdapterMessage> synchroLatch, Object callbacksObject, Class<G> annotationClass) {
			this.synchroLatch = synchroLatch;
			this.callbacksObject = callbacksObject;
			this.annotationClass = annotationClass;
		}

		@Override
		public void run() {
			// Wait for completion
			SynchroLatch.AwaitReason reason = synchroLatch.await();
			// Any other await outcome, such as an interruption, skips the listener but still falls
			// through to clear the busy flag.
			if (reason == SynchroLatch.AwaitReason.EVENT_RECEIVED) {
				Object message = (synchroLatch.getMessage() == null) ? null : 
					synchroLatch.getMessage().getContent(AdapterContext.RESULT);
				NotificationDispatcher.getInstance().notify(callbacksObject, annotationClass, message);
			}
			// Runs on every path, so a finished or abandoned operation leaves the adapter no
			// longer busy.
			setInProgress(false);
		}
	}
}
