package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Describes a request to make an EMV payment.
 */
public class EmvMakePaymentRequest {

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("amount=").append(LogUtils.l(Integer.valueOf(amount)));
		result.append(",cardType=").append(LogUtils.lO(cardType));
		result.append("]");
		return result.toString();
	}

	/**
	 * The amount to charge.
	 */
	private int amount;

	/**
	 * The type of card to use.
	 */
	private EmvCardType cardType;

	public EmvMakePaymentRequest() {
		// Nothing to do.
	}

	/**
	 * Defaults to 0 when setAmount is never called.
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * Null until setCardType is called.
	 */
	public EmvCardType getCardType() {
		return cardType;
	}

	/**
	 * No range check: zero or negative amounts are stored as given.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCardType(EmvCardType cardType) {
		this.cardType = cardType;
	}
}
