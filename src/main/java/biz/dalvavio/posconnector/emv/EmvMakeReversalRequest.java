package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Describes a request to reverse an EMV transaction.
 */
public class EmvMakeReversalRequest {

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(super.toString());
		// Boxed with Boolean.valueOf so it goes through LogUtils.l like the other fields.
		result.append(",cardRequired=").append(LogUtils.l(Boolean.valueOf(cardRequired)));
		result.append("]");
		return result.toString();
	}

	/**
	 * Whether the reversal requires the card.
	 */
	private boolean cardRequired;

	public EmvMakeReversalRequest() {
		// Nothing to do.
	}

	/**
	 * Defaults to false when setCardRequired is never called.
	 */
	public boolean isCardRequired() {
		return cardRequired;
	}

	public void setCardRequired(boolean value) {
		this.cardRequired = value;
	}
}
