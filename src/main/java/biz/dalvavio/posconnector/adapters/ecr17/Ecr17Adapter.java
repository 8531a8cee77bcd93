/*
 * Adapter whose startup always throws AdapterException, so it never reaches the initialized state
 * through startup. Its abort, interrupt and shutdown do nothing, and every operation that returns
 * an EmvOperationResult returns null.
 */
package biz.dalvavio.posconnector.adapters.ecr17;

import biz.dalvavio.posconnector.adapters.Adapter;
import biz.dalvavio.posconnector.adapters.AdapterException;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.emv.EmvMakePaymentRequest;
import biz.dalvavio.posconnector.emv.EmvMakeReversalRequest;
import biz.dalvavio.posconnector.emv.EmvOperationResult;

/**
 * Ecr Adapter
 */
public class Ecr17Adapter extends Adapter {
	public static final String VERSION = "0.0";
	

	@Override
	public void abortTransaction(ServiceInfo serviceInfo) {
		
	}

	@Override
	public EmvOperationResult closeSession(ServiceInfo serviceInfo, String transactionId, Object callbacksObject) {
		// Callers comparing the result against EmvOperationResult constants get null here rather
		// than ACCEPTED, BUSY or NOT_OPERATIVE.
		return null;
	}

	@Override
	public EmvOperationResult getStatus(ServiceInfo serviceInfo, boolean isStopped, Object callbacksObject) {
		return null;
	}

	@Override
	public EmvOperationResult init(ServiceInfo serviceInfo, String transactionId, boolean forceInit, Object callbacksObject) {
		return null;
	}

	@Override
	public synchronized void interrupt() {
		
	}

	@Override
	public EmvOperationResult makePayment(ServiceInfo serviceInfo, String transactionId, EmvMakePaymentRequest request, Object callbacksObject) {
		return null;
	}

	@Override
	public EmvOperationResult makeReversal(ServiceInfo serviceInfo, String transactionId, EmvMakeReversalRequest request, Object callbacksObject) {
		return null;
	}

	@Override
	public EmvOperationResult retrieveLastTransactionResult(ServiceInfo serviceInfo, Object callbacksObject) {
		return null;
	}

	@Override
	public synchronized void shutdown() {
		
	}

	@Override
	public void startup() throws AdapterException {
		// Thrown before any flag changes, so isInitialized and isInProgress keep their previous
		// values.
		throw new AdapterException("Adapter not yet supported");
	}

}
