package com.velbelio.mpos.connectionlayer;

/** Possible values for TransactionResult */
public enum TransactionResultCode {
	/** Transaction performed. */
	RESULT_TRANSACTION_PERFORMED,
	/** Transaction denied. */
	RESULT_TRANSACTION_DENIED,	
	/** POS communication error. */
	RESULT_POS_COMMUNICATION_ERROR,	
	/** Bank host communication error. */
	RESULT_BANK_HOST_COMMUNICATION_ERROR,	
	/** Aborted by user. */
	RESULT_ABORTED_BY_USER,	
	/** Inactivity timeout on POS. */
	RESULT_INACTIVITY_TIMEOUT,	
	/** A generic error on POS. */
	RESULT_POS_ERROR,
	/** The POS was busy executing another command. */
	RESULT_POS_BUSY,
	/** A closure error on POS. */
	RESULT_CLOSURE_ERROR,
	/** Host abort (AAAA). */
	RESULT_HOST_ABORT_AAAA,
	/** Host abort (BBBB). */
	RESULT_HOST_ABORT_BBBB,
	/** Host abort (CCCC). */
	RESULT_HOST_ABORT_CCCC,
	/** mPOS log full. */
	RESULT_MPOS_LOG_FULL,
}
