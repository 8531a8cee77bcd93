package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.Scontrino;

/**
 * Outlined helpers; as a listener it is a date-picker cancel button that only closes the dialog.
 */
public final class ProgressivoUpdater implements CustomDialogs.OnClickButtonDatePicker {

    /**
     * Stores the document's progressive under key (sb usually holds "").
     */
    public static void storeProgressiveCounter(Scontrino scontrino, StringBuilder sb, DbManager db, String key) {
        sb.append(scontrino.getProgressivoScontrino());
        db.updatePreferencesProgressiveCounters(key, sb.toString());
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        dialog.dismiss();
    }
}
