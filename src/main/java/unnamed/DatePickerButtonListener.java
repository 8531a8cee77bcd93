package unnamed;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.DocumentiActivity;
import com.custom.posa.R;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.Scontrino;

public final class DatePickerButtonListener implements CustomDialogs.OnClickButtonDatePicker
{
    /**
     * Date-field click listener of DocumentiActivity that opened the picker, or null for the
     * plain close-only button.
     */
    public final View.OnClickListener owner;

    public DatePickerButtonListener()
    {
        this.owner = null;
    }

    public DatePickerButtonListener(View.OnClickListener owner)
    {
        this.owner = owner;
    }

    /**
     * Appends the resource text and both strings to sb. It returns sb's entire content, including
     * anything already in it.
     */
    public static String appendResource(Resources res, int id, StringBuilder sb, String concat1, String concat2)
    {
        sb.append(res.getString(id));
        sb.append(concat1);
        sb.append(concat2);
        return sb.toString();
    }

    public static String concatInt(String text1, int i, String text2)
    {
        return text1 + i + text2;
    }

    public static String concatIntBetween(String text1, String between, int i, String text2)
    {
        return text1 + between + i + text2;
    }

    public static String concatThree(String text1, String text2, String text3)
    {
        return text1 + text2 + text3;
    }

    /**
     * Appends the document type's toString() and then concat. The result is read from
     * stringBuilder by the caller.
     */
    public static void appendDocumentType(Scontrino.TipoDocumento documento, StringBuilder stringBuilder, String concat)
    {
        stringBuilder.append(documento.toString());
        stringBuilder.append(concat);
    }

    /**
     * Without an owner it only closes the dialog. With one, the picked day becomes the start date
     * of DocumentiActivity's search (see DatePickerBtListener for the end date).
     */
    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom param3)
    {
        if (owner != null)
        {
            DocumentiActivity activity = DatePickerBtListener.documentiActivity(dialog);
            activity.dateFrom = param3;
            DatePickerBtListener.showDate(activity, param3, R.id.dateprel);
        }
        dialog.dismiss();
    }
}
