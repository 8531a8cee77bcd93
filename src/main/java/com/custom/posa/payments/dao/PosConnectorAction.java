/*
 * Wraps one result from the payment connector together with a type tag. Each constructor fills
 * exactly one of the result fields, leaving the others null, and sets the tag. Three constructors
 * fix the tag, one per result kind. The payment constructor takes the tag from its caller, so a
 * payment result can carry any of the enum values.
 */
package com.custom.posa.payments.dao;

import biz.dalvavio.posconnector.emv.EmvCloseSessionResult;
import biz.dalvavio.posconnector.emv.EmvInitResult;
import biz.dalvavio.posconnector.emv.EmvMakePaymentResult;
import biz.dalvavio.posconnector.emv.EmvMakeReversalResult;
import biz.dalvavio.posconnector.receipt.Receipt;

public class PosConnectorAction {

		public EmvInitResult initServiceStatus;
		public EmvMakePaymentResult makePaymentResult;
		public EmvMakeReversalResult reversalPaymentResult;
		public EmvCloseSessionResult closeSessionResult;
		public Receipt transazioneApprovataResult;
		
		/**
		 * Set by every constructor; check it to learn which result field holds a value.
		 */
		public POS_CONNECTOR_PRN_TYPE_ENUM type;  

		public PosConnectorAction(EmvInitResult _InitResult) {
			super();
			type = POS_CONNECTOR_PRN_TYPE_ENUM.INIZIALIZZAZIONE;
			initServiceStatus = _InitResult;
		}

		/**
		 * Unlike the other constructors, the tag is not fixed here: the caller decides which enum
		 * value describes this payment result.
		 */
		public PosConnectorAction(EmvMakePaymentResult _PaymentResult, POS_CONNECTOR_PRN_TYPE_ENUM _Type) {
			super();
			type = _Type;
			makePaymentResult = _PaymentResult;
		}

		public PosConnectorAction(EmvMakeReversalResult _ReversalPaymentResult) {
			super();
			type = POS_CONNECTOR_PRN_TYPE_ENUM.ANNULLO_ULTIMA_TRANSAZIONE;
			reversalPaymentResult = _ReversalPaymentResult;
		}

		public PosConnectorAction(EmvCloseSessionResult _CloseSessionResult) {
			super();
			type = POS_CONNECTOR_PRN_TYPE_ENUM.CHIUSURA_SESSIONE;
			closeSessionResult = _CloseSessionResult;
		}

		
		
	
	
}
