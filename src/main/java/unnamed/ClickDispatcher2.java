package unnamed;

import android.view.View;

import com.custom.fidelity.FidelityDialog;
import com.google.android.material.search.SearchView;

/**
 * Kind 0 dismisses the card-read dialog. Every other kind treats target as a SearchView.
 */
public final class ClickDispatcher2 implements View.OnClickListener {

	public ClickDispatcher2(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}
	public final int kind;
	public final Object target;

	@Override
	public final void onClick(View v) {
		switch(kind){

			case 0: ((FidelityDialog.CardReadResponse) target).dialog.dismiss();
				break;

			default: SearchView.c((SearchView) target, v);
		}

	}

}
