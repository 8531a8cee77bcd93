package unnamed;

import android.view.View;

import com.custom.fidelity.FidelityDialogListener;

/**
 * Kind 0 dismisses the card-read dialog.
 * App part of an R8-merged lambda group; its Material SearchView lambda (obfuscated
 * SearchView.c) was left out.
 */
public final class ClientCreateSkipListener implements View.OnClickListener {

	public ClientCreateSkipListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
	public final int kind;
	public final Object target;

	@Override
	public final void onClick(View v) {
		((FidelityDialogListener) target).dialog.dismiss();
	}

}
