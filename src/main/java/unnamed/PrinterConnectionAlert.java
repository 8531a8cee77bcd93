package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.custom.posa.Custom_Toast;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.remotespool.PostRemoteUtils;

import org.apache.http.HttpResponse;

import java.util.Formatter;

/**
 * Outlined helpers; as a background operation it does no extra work and reports no error.
 */
public final class PrinterConnectionAlert implements PostRemoteUtils.OnBackground {

    /**
     * Toasts the text of the printer answer.
     */
    public static void showResponseToast(StampanteListener.RispostaStampante risposta, Resources res, Context context, int duration) {
        Custom_Toast.makeText(context, res.getString(risposta.getValue()), duration).show();
    }

    public static String format(Formatter formatter, String format, Object[] args) {
        return formatter.format(format, args).toString();
    }

    public static void appendString(Resources res, int id, StringBuilder sb, String suffix) {
        UrlBuilder.appendResource(res, id, sb, suffix);
    }

    @Override
    public Boolean onBackground(HttpResponse response, String r) {
        return false;
    }
}
