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

    public static void update(Scontrino scontrino, StringBuilder sb, DbManager db, String key) {
        storeProgressiveCounter(scontrino, sb, db, key);
    }

    public static void updateProgressivo(Scontrino scontrino, StringBuilder sb, DbManager db, String key) {
        storeProgressiveCounter(scontrino, sb, db, key);
    }

    public static void saveProgressivo(Scontrino scontrino, StringBuilder sb, DbManager db, String key) {
        storeProgressiveCounter(scontrino, sb, db, key);
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        dialog.dismiss();
    }
}
