/*
 * On click, and only for the CHS cash device model, opens a dialog to edit the maximum level of
 * the coin row whose value sits in the view's tag. Confirming writes the text into that row,
 * recomputes its total, and sends the new maximum to the device while a progress bar is shown. The
 * reply closes the progress bar and either shows the error or refreshes the settings screen with a
 * confirmation toast.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.posa.dao.SolviTec.SolviTecWrapper;

/**
 * maxAmount only feeds the dialog title; view supplies the coin value through its tag.
 */
public final class CashMaxEditClickListener implements View.OnClickListener {
	public final double maxAmount;
	public final View view;
	public final CashKSettingsActivity activity;

	@Override
	public final void onClick(View v) {
		if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS) {

			// The tag must be a Double; findRowByValue then finds the row that owns that value.
			final double coinValue = ((Double) view.getTag()).doubleValue();

			final CashKSettingsActivity.CoinRow row = CashKSettingsActivity.findRowByValue(
					activity, coinValue);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The title shows maxAmount divided by 100 with two decimals, so 2500 appears as
			// 25.00, using the default locale's separator.
			builder.setTitle(activity.getString(R.string.solvitec_settings_dialogmax) + " "
					+ String.format("%.2f", maxAmount / 100));
			final EditText input = new EditText(activity);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setText(row.maxLevelView.getText().toString());
			builder.setView(input);
			builder.setCancelable(false);
			builder.setPositiveButton(activity.getString(R.string.SI),
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							OpenProgressBar.open(activity);
							
							// The row is updated before the request, so the screen shows the new
							// maximum while the device reply is pending.
							row.maxLevelView.setText(input.getText().toString());
							TextView textView = row.totalView;
							double coinValue = row.coinValue;
							
							String s = input.getText()
										.toString();
							
							CashKSettingsActivity
									.computeAndShowAmount(
											textView,
											coinValue,
											s);

							// The coin value is truncated to an int for the id, so 200.0 gives
							// "200" and 0.5 gives "0".
							String btnId = ((int) (row.coinValue))+ "";
							String maxValue = row.maxLevelView.getText().toString();
							String val = "";
							for (int i = 0; i < activity.coinRows.size(); i++) {
								
								if (i != 0) {
									val = val + ",";
								}
								val = val
								+  activity.coinRows.get(i).maxLevelView.getText().toString();
							}
							
							// The error and success callbacks both close the progress bar opened
							// above.
							SolviTecWrapper.posaSolviTecMax(activity, btnId, maxValue, new SolviTecWrapper.OnCallBackPOST() {

								@Override
								public void onCallBackError(String error) {
									OpenProgressBar.close();
									Custom_Toast.makeText(			activity,
											  error,
											  6000	).show();
								}

								@Override
								public void onCallBackResponse() {
									OpenProgressBar.close();
									// After success the settings are reloaded from the device.
									activity.refreshSolviTec();
									Custom_Toast.makeText(			activity,
																			activity.getString(R.string.solvitec_settings_dialogres),
																			6000	).show();
									
								}

								@Override
								public void onCallBackInfoMessage(String info) {
								}

								@Override
								public void onCallBackResponseUpdate(double cashAmount) {
								}

								

							});

							if (input != null) {
								// Hides the soft keyboard opened for the EditText before the
								// dialog closes.
								InputMethodManager imm = (InputMethodManager) activity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										input.getWindowToken(), 0);
							}
							dialog.cancel();
						}
					});

			builder.setNegativeButton(activity.getString(R.string.Annulla),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (input != null) {
								InputMethodManager imm = (InputMethodManager) activity
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										input.getWindowToken(), 0);
							}
							dialog.cancel();
						}
					});

			builder.show();

		}
	}

	public CashMaxEditClickListener(double maxValue,
			TextView currentView, CashKSettingsActivity activity) {
		this.activity = activity;
		this.view = currentView;
		maxAmount = maxValue;
	}
}
