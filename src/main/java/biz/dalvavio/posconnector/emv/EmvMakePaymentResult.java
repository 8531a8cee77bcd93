/*
 * Holds the outcome of a payment as a mutable bean. It adds acquirer, amount, approval,
 * authorization mode, card, courtesy message and read technology to the fields every transaction
 * result shares. Each field has a plain getter and setter with no checks. Until a setter is
 * called, reference fields stay null and the amount stays 0. The toString output nests the base
 * text inside its own brackets.
 */
package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Provides information about the result of a payment.
 */
public class EmvMakePaymentResult extends EmvTransactionResult {

	/**
	 * The result reads like
	 * "[[actionCode=...,receiptAvailable=...],acquirerId=...,technologyType=...]" because
	 * super.toString() already adds its own brackets. Enum fields go through LogUtils.lO and
	 * strings through LogUtils.l. The primitive amount is boxed with Integer.valueOf before it is
	 * passed on.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(super.toString());
		result.append(",acquirerId=").append(LogUtils.l(acquirerId));
		result.append(",acquirerName=").append(LogUtils.l(acquirerName));
		result.append(",amount=").append(LogUtils.l(Integer.valueOf(amount)));
		result.append(",approvalCode=").append(LogUtils.l(approvalCode));
		result.append(",authorizationType=").append(LogUtils.lO(authorizationType));
		result.append(",cardNumber=").append(LogUtils.l(cardNumber));
		result.append(",cardType=").append(LogUtils.lO(cardType));
		result.append(",courtesyMessage=").append(LogUtils.l(courtesyMessage));
		result.append(",pan=").append(LogUtils.l(pan));
		result.append(",technologyType=").append(LogUtils.lO(technologyType));
		result.append("]");
		return result.toString();
	}

	/**
	 * The acquirer identifier.
	 */
	private String acquirerId;

	/**
	 * The acquirer name.
	 */
	private String acquirerName;

	/**
	 * The amount of the payment.
	 */
	private int amount;

	/**
	 * The approval code.
	 */
	private String approvalCode;

	/**
	 * The authorization type (online/offline).
	 */
	private EmvAuthorizationType authorizationType;

	/**
	 * The card number.
	 */
	private String cardNumber;

	/**
	 * The type of card used for the payment (debit, credit, loyalty).
	 */
	private EmvCardType cardType;

	/**
	 * The courtesy message.
	 */
	private String courtesyMessage;

	/**
	 * The PAN of the card.
	 */
	private String pan;

	/**
	 * The technology type (magnetic stripe, contact chip, contactless chip).
	 */
	private EmvTechnologyType technologyType;

	/**
	 * Every field starts at its Java default: null for strings and enums, 0 for amount. An amount
	 * that was never set therefore reads the same as a zero payment.
	 */
	public EmvMakePaymentResult() {
		// Nothing to do.
	}

	public String getAcquirerId() {
		return acquirerId;
	}

	public String getAcquirerName() {
		return acquirerName;
	}

	public int getAmount() {
		return amount;
	}

	public String getApprovalCode() {
		return approvalCode;
	}

	public EmvAuthorizationType getAuthorizationType() {
		return authorizationType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public EmvCardType getCardType() {
		return cardType;
	}

	public String getCourtesyMessage() {
		return courtesyMessage;
	}

	public String getPan() {
		return pan;
	}

	public EmvTechnologyType getTechnologyType() {
		return technologyType;
	}

	public void setAcquirerId(String acquirerId) {
		this.acquirerId = acquirerId;
	}

	public void setAcquirerName(String acquirerName) {
		this.acquirerName = acquirerName;
	}

	/**
	 * Any int is stored as given, including zero or negative values, with no range check.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setApprovalCode(String approvalCode) {
		this.approvalCode = approvalCode;
	}

	/**
	 * Null is accepted. EmvAuthorizationType.findByName returns null for a name it does not know,
	 * so a parsed value can reach here as null rather than UNKNOWN.
	 */
	public void setAuthorizationType(EmvAuthorizationType authorizationType) {
		this.authorizationType = authorizationType;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * Null is accepted. EmvCardType.findByName returns null, not UNKNOWN, for an unrecognised
	 * name.
	 */
	public void setCardType(EmvCardType cardType) {
		this.cardType = cardType;
	}

	public void setCourtesyMessage(String courtesyMessage) {
		this.courtesyMessage = courtesyMessage;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	/**
	 * Null is accepted. EmvTechnologyType.findByName returns null for an unrecognised name.
	 */
	public void setTechnologyType(EmvTechnologyType technologyType) {
		this.technologyType = technologyType;
	}
}
