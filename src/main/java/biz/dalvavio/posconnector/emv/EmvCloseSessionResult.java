package biz.dalvavio.posconnector.emv;

import biz.dalvavio.posconnector.utils.LogUtils;

/**
 * Provide information about the results of a close session.
 */
public class EmvCloseSessionResult extends EmvTransactionResult {

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		// Base fields come first, inside their own brackets, before remoteTotals.
		result.append(super.toString());
		result.append(",remoteTotals=").append(LogUtils.l(Integer.valueOf(remoteTotals)));
		result.append("]");
		return result.toString();
	}

	/**
	 * The remote totals resulting from the close session.
	 */
	private int remoteTotals;

	public EmvCloseSessionResult() {
		// Nothing to do.
	}

	/**
	 * Defaults to 0 when never set, so an unset value looks the same as zero totals.
	 */
	public int getRemoteTotals() {
		return remoteTotals;
	}

	public void setRemoteTotals(int remoteTotals) {
		this.remoteTotals = remoteTotals;
	}
}
