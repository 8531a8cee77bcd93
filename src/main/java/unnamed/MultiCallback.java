package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.posa.CassaActivity;
import com.custom.posa.CustomDialogs;
import com.custom.posa.MenuComponibiliDialog;
import com.custom.posa.R;
import com.custom.posa.UtilityFattRiepActivity$DateClickListener;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.Supplier;

import org.junit.jupiter.api.Assertions;
import org.junit.platform.engine.support.hierarchical.ThrowableCollector;

/**
 * One callback type for four interfaces. owner must have the type the invoked method casts it to,
 * or a ClassCastException follows.
 */
public final class MultiCallback implements MenuComponibiliDialog.DialogResult, CustomDialogs.OnClickButtonDatePicker, Assertions.TimeoutFailureFactory, ThrowableCollector.Executable {
    public final Object owner;

    @Override // com.custom.posa.CustomDialogs.OnClickButtonDatePicker
    public final void onClickBtPopup(View view, Dialog dialog, DateTimeCustom dateTimeCustom) {
        UtilityFattRiepActivity$DateClickListener listener = (UtilityFattRiepActivity$DateClickListener) this.owner;
        listener.this$0.selectedDate = dateTimeCustom;
        // Builds month/day/year without zero padding. The SimpleDateFormat below accepts single
        // digits.
        String str = listener.this$0.selectedDate.getMonth() + "/" + listener.this$0.selectedDate.getDayOfMonth() + "/" + listener.this$0.selectedDate.getYear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        try {
            // On a parse failure, date keeps the current time.
            date = simpleDateFormat.parse(str);
        } catch (Exception ignored) {
        }
        ((TextView) listener.this$0.findViewById(R.id.dateprel)).setText(DateFormat.getDateInstance().format(date));
        // Clears the rows before reloading so the table shows only the newly chosen date.
        listener.this$0.tableData.clear();
        listener.this$0.caricaTabella();
        dialog.dismiss();
    }

    @Override // org.junit.jupiter.api.Assertions.TimeoutFailureFactory
    public final Throwable createTimeoutFailure(Duration duration, Supplier supplier, Throwable th) {
        return TimeoutFailures.buildFailure((TimeoutFailures) this.owner, supplier, th);
    }

    public MultiCallback(Object obj) {
        this.owner = obj;
    }

    @Override // org.junit.platform.engine.support.hierarchical.ThrowableCollector.Executable
    public final void execute() {
        org.junit.platform.engine.support.hierarchical.c target = (org.junit.platform.engine.support.hierarchical.c) this.owner;
        target.c_3.after(target.f);
    }

    @Override // com.custom.posa.MenuComponibiliDialog.DialogResult
    public final void onDialogResult(Context context, boolean result, String str, Articoli articoli) {
        CassaActivity cassaActivity = (CassaActivity) this.owner;
        // Reset before any early return so the flag clears on every path.
        cassaActivity.menuDialogOpen = false;
        // A true result ends handling here.
        if (result) {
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
