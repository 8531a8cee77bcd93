package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.CassaActivity;
import com.custom.posa.CustomDialogs;
import com.custom.posa.R;
import com.custom.posa.UtilityFattBpActivity$DateSelectionListener;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.platform.engine.support.hierarchical.EngineExecutionContext;
import org.junit.platform.engine.support.hierarchical.Node;

/**
 * One handler for three callback types; target is cast differently in each callback, so it must be
 * built with the object that callback expects.
 */
public final class DialogClickHandler implements CustomDialogs.OnClickButtonPopup, CustomDialogs.OnClickButtonDatePicker,
		Node.Invocation 
{
	public final Object target;
    
	
	public DialogClickHandler(Object target) {
		this.target = target;
	}

	@Override
    public final void invoke(final EngineExecutionContext engineExecutionContext) {
		final org.junit.platform.engine.support.hierarchical.c node = (org.junit.platform.engine.support.hierarchical.c)this.target;
		// Stored on the node before the two tasks are queued on its executor.
		node.f = engineExecutionContext;
		node.i.execute(new NodeExecutionTask(node));
		node.i.execute(new MultiCallback(node));
    }

	@Override
	public final void onClickBtPopup(View v, Dialog dialogo, DateTimeCustom dateTime) {
		final UtilityFattBpActivity$DateSelectionListener target2 = (UtilityFattBpActivity$DateSelectionListener)target;
		target2.this$0.selectedDate = dateTime;
		// Built as month/day/year to match the pattern below; if parsing fails, the current date
		// is shown instead.
		final String s = target2.this$0.selectedDate.getMonth() + "/" + target2.this$0.selectedDate.getDayOfMonth() + "/" + target2.this$0.selectedDate.getYear();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date parse = new Date();
		try {
			parse = simpleDateFormat.parse(s);
		}
		catch (Exception ex) {}
		// Shown in the default locale's date style.
		final String format = DateFormat.getDateInstance().format(parse);
		((TextView)target2.this$0.findViewById(R.id.dateprel)).setText((CharSequence)format);
		// Clears the rows before reloading the table for the new date.
		target2.this$0.tableItems.clear();
		target2.this$0.caricaTabella();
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
