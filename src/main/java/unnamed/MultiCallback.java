package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.CassaActivity;
import com.custom.posa.CustomDialogs;
import com.custom.posa.MenuComponibiliDialog;
import com.custom.posa.R;
import com.custom.posa.UtilityFattRiepActivity;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One callback type for two interfaces. owner must have the type the invoked method casts it to,
 * or a ClassCastException follows.
 * App part of an R8-merged lambda group; its JUnit lambdas (Assertions.TimeoutFailureFactory,
 * ThrowableCollector.Executable on the obfuscated hierarchical class "c") were left out.
 */
public final class MultiCallback implements MenuComponibiliDialog.DialogResult, CustomDialogs.OnClickButtonDatePicker {
    public final Object owner;

    /**
     * Date picker of UtilityFattRiepActivity; owner is the activity's date-field click listener,
     * so the activity is taken from the dialog's context.
     */
    @Override // com.custom.posa.CustomDialogs.OnClickButtonDatePicker
    public final void onClickBtPopup(View view, Dialog dialog, DateTimeCustom dateTimeCustom) {
        Context context = dialog.getContext();
        while (!(context instanceof UtilityFattRiepActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        UtilityFattRiepActivity activity = (UtilityFattRiepActivity) context;
        activity.dateFattura = dateTimeCustom;
        // Builds month/day/year without zero padding. The SimpleDateFormat below accepts single
        // digits.
        String dateText = activity.dateFattura.getMonth() + "/" + activity.dateFattura.getDayOfMonth() + "/" + activity.dateFattura.getYear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        try {
            // On a parse failure, date keeps the current time.
            date = simpleDateFormat.parse(dateText);
        } catch (Exception ignored) {
        }
        ((TextView) activity.findViewById(R.id.dateprel)).setText(DateFormat.getDateInstance().format(date));
        // Clears the rows before reloading so the table shows only the newly chosen date.
        activity.righe.clear();
        activity.caricaTabella();
        dialog.dismiss();
    }

    public MultiCallback(Object owner) {
        this.owner = owner;
    }

    @Override // com.custom.posa.MenuComponibiliDialog.DialogResult
    public final void onDialogResult(Context context, boolean isPromo, String nota, Articoli articoli) {
        CassaActivity cassaActivity = (CassaActivity) this.owner;
        // Reset before any early return so the flag clears on every path.
        cassaActivity.menuDialogOpen = false;
        // A true isPromo ends handling here.
        if (isPromo) {
            return;
        }
        if (articoli != null) {
            // An article without menu sections is ignored.
            if (articoli.getMenuSections().size() > 0) {
                cassaActivity.handleMenuArticle(articoli, true);
                return;
            }
            return;
        }
        // With no article, only the list is refreshed, and only if an adapter exists.
        BaseAdapter baseAdapter = cassaActivity.listAdapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }
}
