package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.custom.fidelity.FidelityWrapper;
import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.Scontrino;

/**
 * Outlined helpers; as a listener it is a date-picker cancel button that only closes the dialog.
 */
public final class DateFieldSetter implements CustomDialogs.OnClickButtonDatePicker {

    public final int kind;

    public DateFieldSetter(int kind) {
        this.kind = kind;
    }

    /**
     * Position counted back from the end of the list: count - fromEnd.
     */
    public static int positionFromEnd(AdapterView<?> list, int fromEnd) {
        return list.getCount() - fromEnd;
    }

    public static String appendWithSuffix(StringBuilder sb, Scontrino.TipoDocumento tipoDocumento, String suffix) {
        DatePickerButtonListener.appendDocumentType(tipoDocumento, sb, suffix);
        return sb.toString();
    }

    public static String withDocumentType(StringBuilder sb, Scontrino.TipoDocumento tipoDocumento, String suffix) {
        return appendWithSuffix(sb, tipoDocumento, suffix);
    }

    /**
     * The wrapper's log tag followed by the operation name.
     */
    public static String buildLogTag(FidelityWrapper wrapper, StringBuilder sb, String operation) {
        sb.append(wrapper.masterTag);
        sb.append(operation);
        return sb.toString();
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        dialog.dismiss();
    }
}
