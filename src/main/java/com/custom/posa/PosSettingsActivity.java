package com.custom.posa;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.custom.posa.Database.DbManager;
import com.custom.posa.utils.Converti;

/**
 * EFT-POS settings (Impostazioni, Servizi): the integrated card terminal on or off (Enable_POS, used
 * by the home screen at start) and the merchant copy of the terminal receipt
 * (Enable_Pos_Merchant_Receipt). Each change is saved at once.
 */
public class PosSettingsActivity extends CudroidActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_docpossettings);

		bind((CheckBox) findViewById(R.id.checkBoxPosEnable), "Enable_POS", StaticState.Impostazioni.Enable_POS);
		bind((CheckBox) findViewById(R.id.checkBoxMerchantReceiptEnable), "Enable_Pos_Merchant_Receipt", StaticState.Impostazioni.Enable_Pos_Merchant_Receipt);
	}

	/**
	 * Shows the stored value and saves every change under key (updatePreferences also updates
	 * StaticState.Impostazioni).
	 */
	public final void bind(CheckBox checkBox, final String key, boolean value) {
		checkBox.setChecked(value);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DbManager db = new DbManager();
				db.updatePreferences(key, Converti.booleToString(isChecked));
				db.close();
			}
		});
	}
}
