/*
 * Applies the SolviTec cash device checkbox on the settings screen. If the device was enabled with
 * an address set, it first sends the model-specific close command and clears the charts, legends
 * and level list. It then locks or unlocks the connection fields and stores the new state and
 * settings both in StaticState.Impostazioni and through DbManager.updatePreferences. Next it fills
 * or clears the username and password fields by model, and finally activity.refreshSolviTec
 * rebuilds the screen.
 */
package com.custom.posa;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.utils.Converti;
import com.github.mikephil.charting.charts.PieChart;

import unnamed.InputChecks;

public final class SolviTecCheckedListener implements CompoundButton.OnCheckedChangeListener {
	public final CashKSettingsActivity activity;

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// One DbManager serves every preference write below and is closed before refreshSolviTec
		// runs.
		DbManager db = new DbManager();
		//Chiude
		// solviTec
		if (StaticState.Impostazioni.solviTecENABLE
				&& !StaticState.Impostazioni.solviTecIP.equals("")) {

			// solviTecENABLE is read here before being overwritten with isChecked below, so the
			// close runs when the device was on, whatever the new state.
			if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS){
				SolviTecWrapper.posaSolviTecClose();
			}
			else{
				if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CASHLOGY) {
					// The Cashlogy close reports through SolviTecCallbackAdapter, which only
					// closes the progress bar on success.
					SolviTecWrapper.posaSolviTecCustomCloseCashlogy(activity, new SolviTecCallbackAdapter());
				}
				else{
					SolviTecWrapper.posaSolviTecCustomClose();
				}

			}

			((PieChart) activity.findViewById(R.id.chart)).invalidate();
			((PieChart) activity.findViewById(R.id.chart)).clear();

			((PieChart) activity.findViewById(R.id.chart1)).invalidate();
			((PieChart) activity.findViewById(R.id.chart1)).clear();

			((LinearLayout) activity.findViewById(R.id.chart_legend))
					.removeAllViews();
			((LinearLayout) activity.findViewById(R.id.chart_legend1))
					.removeAllViews();
			((LinearLayout) activity.findViewById(R.id.containerCashLevel0))
					.removeAllViews();
		}

		(activity.findViewById(R.id.spinnerCHSModel)).setEnabled(!(((CheckBox) activity
				.findViewById(R.id.checkBoxKeeperON))).isChecked());
		(activity.findViewById(R.id.spinnerCHSModel)).setClickable(!((CheckBox) activity
				.findViewById(R.id.checkBoxKeeperON)).isChecked());
		(activity.findViewById(R.id.editTextServer)).setEnabled(!((CheckBox) activity
				.findViewById(R.id.checkBoxKeeperON)).isChecked());
		(activity.findViewById(R.id.editTextPort)).setEnabled(false);
		(activity.findViewById(R.id.editTextTO)).setEnabled(!((CheckBox) activity
				.findViewById(R.id.checkBoxKeeperON)).isChecked());

		// The fields above are disabled while checkBoxKeeperON is checked, and the port field is
		// disabled in every case.
		StaticState.Impostazioni.solviTecENABLE = isChecked;
		// getSelectedItemPosition returns -1 when nothing is selected; that value reaches
		// solviTecModel but is not saved.
		StaticState.Impostazioni.solviTecModel = ((Spinner) activity
				.findViewById(R.id.spinnerCHSModel))
				.getSelectedItemPosition();

		db.updatePreferences("solviTecENABLE", Converti
				.booleToString(StaticState.Impostazioni.solviTecENABLE));
		if (StaticState.Impostazioni.solviTecModel != -1) {
			db.updatePreferences("solviTecModel",
					StaticState.Impostazioni.solviTecModel + "");
		}

		// An empty username or password leaves the stored preference as it was.
		if (StaticState.Impostazioni.solviTecUserName.length() > 0) {
			db.updatePreferences("solviTecUserName",
					"" + StaticState.Impostazioni.solviTecUserName);
		}

		if (StaticState.Impostazioni.solviTecPassword.length() > 0) {
			db.updatePreferences("solviTecPassword",
					"" + StaticState.Impostazioni.solviTecPassword);

		}

		(activity.findViewById(R.id.Username)).setEnabled(!((CheckBox) activity
				.findViewById(R.id.checkBoxKeeperON)).isChecked());
		(activity.findViewById(R.id.Password)).setEnabled(!((CheckBox) activity
				.findViewById(R.id.checkBoxKeeperON)).isChecked());

		// Port, timeout and address are saved only when the server field has text.
		if (!InputChecks.
				textEquals((EditText) activity
						.findViewById(R.id.editTextServer), "")) {
			StaticState.Impostazioni.solviTecIP = ((EditText) activity
					.findViewById(R.id.editTextServer))
					.getText().toString();
			// An empty port field keeps the previous solviTecPORT; non-numeric text makes
			// Integer.parseInt throw NumberFormatException.
			if (((EditText) activity
					.findViewById(R.id.editTextPort)).getText()
					.toString().length() > 0) {
				StaticState.Impostazioni.solviTecPORT = Integer
						.parseInt(((EditText) activity
								.findViewById(R.id.editTextPort))
								.getText().toString());
			}
			db.updatePreferences("solviTecPORT",
					StaticState.Impostazioni.solviTecPORT + "");

			// The timeout is saved from StaticState, not read from editTextTO here.
			db.updatePreferences("solviTecTO",
					StaticState.Impostazioni.solviTecTO + "");

			db.updatePreferences("solviTecIP",
					StaticState.Impostazioni.solviTecIP);
		}
		// Only the CASHMATIC model uses credentials: for other models the fields are disabled and
		// blanked, while the preferences saved above keep their values.
		if (SolviTecWrapper
				.getSolviTecModel() != SolviTecWrapper.SolviTecModelEnum.CASHMATIC){
			(activity.findViewById(R.id.Username)).setEnabled(false);
			(activity.findViewById(R.id.Password)).setEnabled(false);
			((EditText) activity
					.findViewById(R.id.Username))
					.setText("");

			((EditText) activity
					.findViewById(R.id.Password))
					.setText("");

		}
		else{
			(activity.findViewById(R.id.Username)).setEnabled(true);
			(activity.findViewById(R.id.Password)).setEnabled(true);
			((EditText) activity
					.findViewById(R.id.Username))
					.setText(""
							+ StaticState.Impostazioni.solviTecUserName);
			((EditText) activity
					.findViewById(R.id.Password))
					.setText(""
							+ StaticState.Impostazioni.solviTecPassword);
		}
		db.close();

		//riempie
		activity.refreshSolviTec();
	}

	public SolviTecCheckedListener(CashKSettingsActivity activity) {

		this.activity = activity;
	}
}
