/*
 * Runnable that shows a fidelity code on the payment screen and stores it on the current receipt.
 * A null code instead clears the label, greys it and stores an empty string.
 */
package com.custom.posa;

public final class FidelityTextUpdater implements Runnable {
	
	public final PagamentiActivity activity;
	public final String code;
	
	public FidelityTextUpdater(final PagamentiActivity activity, final String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public final void run() {
		
		if (code != null) {
			((FontFixTextView) activity.findViewById(R.id.button_pagamenti_fidelity_text)).setText(code);
			((FontFixTextView) activity.findViewById(R.id.button_pagamenti_fidelity_text)).setTextColor(activity.getResources().getColor(R.color.kp_orange));
			// StaticState.ScontrinoCorrente must be non-null when this runs, in either branch.
			StaticState.ScontrinoCorrente.setFidelityCode(code);						
		} else {
			((FontFixTextView) activity.findViewById(R.id.button_pagamenti_fidelity_text)).setText("");
			((FontFixTextView) activity.findViewById(R.id.button_pagamenti_fidelity_text)).setTextColor(activity.getResources().getColor(R.color.kp_dgrey));
			StaticState.ScontrinoCorrente.setFidelityCode("");			
		}
	}

}
