package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.DateTimeCustom;

/**
 * A stateless object that implements the popup and date-picker button callbacks, so one instance
 * can serve each of them. Both only close the dialog.
 * App part of an R8-merged lambda group; its library lambdas (JUnit engine/params, Material
 * MultiViewUpdateListener, constraintlayout-core easing) were left out: they implement obfuscated
 * library interfaces that no published artifact has.
 */
public final class CommonCallbacksImpl implements CustomDialogs.OnClickButtonPopup, CustomDialogs.OnClickButtonDatePicker {

    @Override // com.custom.posa.CustomDialogs.OnClickButtonPopup
    public final void onClickBtPopup(View view, Dialog dialog) {
        String str = DematerializedTicketHelper.DEMA_URL;
        dialog.dismiss();
    }

    @Override // com.custom.posa.CustomDialogs.OnClickButtonDatePicker
    public final void onClickBtPopup(View view, Dialog dialog, DateTimeCustom dateTimeCustom) {
        dialog.dismiss();
    }
}
