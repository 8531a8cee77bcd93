/*
 * Builds the operator login screen. It reads the operator list from the database and checks two
 * optional intent flags. For each operator it adds a button that copies the layout parameters of a
 * template button, which is first removed from the layout. When either flag is set, only super
 * users get a button. Each button holds its Operatore as tag, shows the operator's name and photo,
 * and shares a click listener built from this activity.
 */
package com.custom.posa;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Operatore;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.List;

public class LoginActivity extends CudroidActivity {

	/**
	 * Set in onCreate from the intent extras; while true, operators who are not super users are
	 * left out.
	 */
	public boolean clearAllTablesRequested = false;
	public boolean priceEditorRequested = false;
	/**
	 * Stays -1 unless the price editor was requested; it then holds the ID_Articoli extra.
	 */
	public int articleId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getApplicationContext();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

        View layout = findViewById(R.id.containerLayout);
        layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

		setTitle(R.string.autenticazione);
		Button btnLoginPilota = null;
		ViewGroup layoutBtnLogin = null;

		// Metto un pulsante per ogni operatore
        btnLoginPilota = (Button) findViewById(R.id.btnLoginPilota);
        layoutBtnLogin = (ViewGroup) findViewById(R.id.LayoutBtnLogin);
        // The template is detached but kept, so each operator button can copy its layout
        // parameters.
        layoutBtnLogin.removeView(btnLoginPilota);

        DbManager dbManager = new DbManager();
        List<Operatore> listaOperatori = dbManager.getOperatori();
        dbManager.close();

        // With no operators, the current operator is cleared and the activity closes; finish()
        // does not return, but the loop below then adds nothing because the list is empty.
        if (listaOperatori.size()==0) {
        	StaticState.OperatoreCorrente = null;
        	finish();
        }

        // The extra must be the string "true"; a missing extra or any other text leaves the flag
        // false.
        if (getIntent().getExtras()!=null
		 && getIntent().getExtras().containsKey("richiesta_svuotaTuttiTavoli")
		 && "true".equals(getIntent().getExtras().getString("richiesta_svuotaTuttiTavoli")))
			clearAllTablesRequested = true;

        if (getIntent().getExtras()!=null
         && getIntent().getExtras().containsKey("richiesta_editor_prezzi")
         && "true".equals(getIntent().getExtras().getString("richiesta_editor_prezzi"))) {
            priceEditorRequested = true;
            articleId = getIntent().getExtras().getInt("ID_Articoli");
        }

		for (int i = 0; i < listaOperatori.size(); i++) {

			Operatore opTemp = listaOperatori.get(i);
            // The two checks each skip an operator who is not a super user.
            if (clearAllTablesRequested && !opTemp.SuperUser)
                continue;

			if (priceEditorRequested && !opTemp.SuperUser)
                continue;

			LayoutInflater inflaterBtnOperatore = getLayoutInflater();
			Button btnOperatore = (Button) inflaterBtnOperatore.inflate(
					R.layout.btn_login, null);

			btnOperatore.setLayoutParams(btnLoginPilota.getLayoutParams());

			Button temp = btnOperatore;
			Drawable image = getResources().getDrawable(R.drawable.avatar);
			String fotoPath = opTemp.FotoPath;
			// The default avatar stays unless FotoPath is not blank and the file decodes; the
			// bitmap is shrunk with 200 by 200 and then scaled to 72 by 72 pixels.
			if (fotoPath != null && !fotoPath.trim().equals("")) {
				String image_path = Costanti.external_path_image + fotoPath;
				Bitmap bm = Converti.ShrinkBitmap(image_path, 200, 200);
				if (bm != null)
					image = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(bm, 72, 72, true));
				}

			temp.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);

			temp.setTag(opTemp);
			temp.setText(opTemp.Nome);
			temp.setOnClickListener(new LoginOperatorClickListener(this));
            layoutBtnLogin.addView(btnOperatore);
            // Adds a spacer 5 pixels high and full width (-1 is MATCH_PARENT) after each button.
            layoutBtnLogin.addView(new View(getBaseContext()), -1, 5);
		}

        // Touching outside the window does not close it.
        this.setFinishOnTouchOutside(false);
	}
}
