package com.custom.posa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.List;

/**
 * Operator login: pick the operator, type the password when the operator has one, and the operator
 * becomes StaticState.OperatoreCorrente. Callers that close themselves before opening it pass
 * "from" (1 from home, 2 from the start or another screen); the home screen is then opened again.
 */
public class LoginActivityNew extends CudroidActivity {

	public int from = 0;
	public List<Operatore> operatori;
	public Spinner operatorSpinner;
	public CircleImageView operatorImage;
	public View passwordLayout;
	public EditText passwordEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_activity_login_new2);

		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from"))
			from = getIntent().getExtras().getInt("from");

		DbManager dbManager = new DbManager();
		operatori = dbManager.getOperatori();
		dbManager.close();

		// Without operators there is nobody to log in.
		if (operatori.size() == 0) {
			StaticState.OperatoreCorrente = null;
			goOn();
			return;
		}

		operatorImage = (CircleImageView) findViewById(R.id.dialogOperator_image);
		passwordLayout = findViewById(R.id.dialogOperator_layoutEditText);
		passwordEdit = (EditText) findViewById(R.id.dialogOperator_edit);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		operatorSpinner = (Spinner) findViewById(R.id.dialogOperator_spinner);
		operatorSpinner.setAdapter(new ArrayAdapter<Operatore>(this, android.R.layout.simple_spinner_dropdown_item, operatori));
		operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showOperatore(operatori.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		showOperatore(operatori.get(0));

		findViewById(R.id.dialogOperator_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.dialogOperator_buttonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setFinishOnTouchOutside(false);
	}

	/**
	 * Shows the operator's photo (or the default one) and the password field when the operator has
	 * a password.
	 */
	public final void showOperatore(Operatore op) {
		Bitmap bImage = null;
		if (op.FotoPath != null && !op.FotoPath.trim().equals(""))
			bImage = Converti.ShrinkBitmap(Costanti.external_path_image + op.FotoPath, 100, 100);
		if (bImage == null)
			bImage = BitmapFactory.decodeResource(getResources(), R.drawable.operator);
		operatorImage.setImageBitmap(bImage);

		passwordEdit.setText("");
		passwordLayout.setVisibility(op.Password != null && !op.Password.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public final void login() {
		Operatore op = operatori.get(operatorSpinner.getSelectedItemPosition());
		// Exact, case-sensitive match against the stored password.
		if (op.Password != null && !op.Password.isEmpty() && !op.Password.equals(passwordEdit.getText().toString())) {
			CustomDialogs.createDialog1Bt(this, R.string.Attenzione, R.string.Password_non_valida, R.string.OK, new CassaActivity.DismissPopup());
			return;
		}
		StaticState.OperatoreCorrente = op;
		goOn();
	}

	/**
	 * The callers that pass "from" have closed themselves, so the home screen is opened again
	 * (from = 1: on the first start it goes on to the till); otherwise the caller is still below.
	 */
	public final void goOn() {
		if (from != 0) {
			Intent intent = new Intent(getBaseContext(), HomeActivity.class);
			Bundle b = new Bundle();
			b.putInt("from", 1);
			intent.putExtras(b);
			startActivity(intent);
			overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Leaving without a login goes back to the home screen when it was closed for this (from = 1);
	 * a required login (from = 2) cannot be left.
	 */
	@Override
	public void onBackPressed() {
		if (from == 2)
			return;
		if (from == 1) {
			Intent intent = new Intent(getBaseContext(), HomeActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	}
}
