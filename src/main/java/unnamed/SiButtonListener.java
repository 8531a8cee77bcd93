package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.PagamentiActivity;
import com.custom.posa.onOneClick;

/**
 * "Yes" on "receipt too large for a dematerialized ticket": the dialog closes and the payment is
 * concluded with a normal receipt. The activity is the dialog's base context; kind is the lambda
 * index of the R8 group.
 */
public final class SiButtonListener implements CustomDialogs.OnClickButtonPopup {
    /** The confirm button listener that opened the dialog. */
    public final onOneClick owner;
    public final int kind;

    public SiButtonListener(onOneClick owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof PagamentiActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        dialog.dismiss();
        PagamentiActivity.concludiPagamento((PagamentiActivity) context);
    }
}
