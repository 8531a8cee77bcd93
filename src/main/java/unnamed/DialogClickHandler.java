package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.CassaActivity;
import com.custom.posa.CustomDialogs;
import com.custom.posa.R;
import com.custom.posa.UtilityFattBpActivity;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One handler for two callback types; target is cast differently in each callback, so it must be
 * built with the object that callback expects.
 * App part of an R8-merged lambda group; its JUnit platform lambda (Node.Invocation on the
 * obfuscated hierarchical executor class "c") was left out.
 */
public final class DialogClickHandler implements CustomDialogs.OnClickButtonPopup, CustomDialogs.OnClickButtonDatePicker
{
	public final Object target;

	public DialogClickHandler(Object target) {
		this.target = target;
	}

	/**
	 * Date picker of UtilityFattBpActivity; target is the activity's date-field click listener, so
	 * the activity is taken from the dialog's context.
	 */
	@Override
	public final void onClickBtPopup(View v, Dialog dialogo, DateTimeCustom dateTime) {
		Context context = dialogo.getContext();
		while (!(context instanceof UtilityFattBpActivity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		final UtilityFattBpActivity activity = (UtilityFattBpActivity) context;
		activity.selectedDate = dateTime;
		// Built as month/day/year to match the pattern below; if parsing fails, the current date
		// is shown instead.
		final String s = activity.selectedDate.getMonth() + "/" + activity.selectedDate.getDayOfMonth() + "/" + activity.selectedDate.getYear();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date parse = new Date();
		try {
			parse = simpleDateFormat.parse(s);
		}
		catch (Exception ex) {}
		// Shown in the default locale's date style.
		final String format = DateFormat.getDateInstance().format(parse);
		((TextView)activity.findViewById(R.id.dateprel)).setText((CharSequence)format);
		// Clears the rows before reloading the table for the new date.
		activity.righeScontrino.clear();
		activity.caricaTabella();
		dialogo.dismiss();
	}

	@Override
	public final void onClickBtPopup(View v, Dialog dialogo) {
		// Re-enables the controls and hides the overlay before the dialog closes.
		final CassaActivity target2 = (CassaActivity)target;
		target2.subtotalButton.setEnabled(true);
		target2.blockingOverlay.setVisibility(View.INVISIBLE);
		target2.menuButton.setEnabled(true);
		target2.functionButton.setEnabled(true);
		target2.discountButton.setEnabled(true);
		target2.paymentButton.setEnabled(true);
		target2.clearButton.setEnabled(true);
		CassaActivity.keypadView.setEnabled(true);
		dialogo.dismiss();
	}

}
