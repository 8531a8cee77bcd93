package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.AddClienti;
import com.custom.posa.CustomDialogs;

/**
 * Popup button callback that only closes the dialog; kind is the lambda index of the R8 group.
 * App part of an R8-merged lambda group; its library lambdas (constraintlayout-core easing,
 * Material shape/carousel/MultiViewUpdateListener, JUnit interceptor calls) were left out: they
 * implement obfuscated library interfaces that no published artifact has.
 */
public final class MultiRoleAdapter implements CustomDialogs.OnClickButtonPopup
{
    public final int kind;

    public MultiRoleAdapter(int t)
    {
        this.kind = t;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog)
    {
        // Only dismisses the dialog.
        int curIndex = AddClienti.DEFAULT_ID;
        dialog.dismiss();
    }
}
